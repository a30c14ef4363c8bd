/*
 * Platform services the game calls: leaderboard scores and sign-in, banner and interstitial ads,
 * and the showMore and showRate actions.
 */
package com.lannerex.aa;

public interface IPlatformHandler {

    //leaderboards
    void submitScore(String id, long score);
    boolean getSignedIn();
    boolean isConnecting();
    void getLeaderboard(String id);
    void login();

    // ads
    void showAds();
    void hideAds();
    void showInterstitial();
    void showMore();
    void showRate();
}
