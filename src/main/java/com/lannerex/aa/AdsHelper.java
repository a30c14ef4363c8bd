/*
 * Wraps the platform's ad calls: bannerVisibility lets repeated showAds or hideAds calls reach
 * AAGame.platformHandler only when the banner state changes, while interstitials pass straight
 * through.
 */
package com.lannerex.aa;

public class AdsHelper {

    private static boolean bannerVisibility;

    public static void showAds() {
        if (!bannerVisibility) {
            AAGame.platformHandler.showAds();
            bannerVisibility = true;
        }
    }

    public static void hideAds() {
        if (bannerVisibility) {
            AAGame.platformHandler.hideAds();
            bannerVisibility = false;
        }
    }

    public static void showInterstitial() {
        AAGame.platformHandler.showInterstitial();
    }
}
