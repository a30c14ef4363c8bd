/*
 * Desktop start standing in for the phone: opens the game in a 480x800 window. A desktop has no
 * ad network, store or game service, so each platform request is printed.
 */
package com.lannerex.aa.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lannerex.aa.AAGame;
import com.lannerex.aa.IPlatformHandler;

public class DesktopLauncher implements IPlatformHandler {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("aa");
		config.setWindowedMode(480, 800);
		// There is no sound card here.
		config.disableAudio(true);
		new Lwjgl3Application(new AAGame(new DesktopLauncher()), config);
	}

	private void print(String request) {
		System.out.println("platform: " + request);
	}

	@Override
	public void submitScore(String id, long score) {
		print("submitScore " + id + " " + score);
	}

	@Override
	public boolean getSignedIn() {
		print("getSignedIn");
		return false;
	}

	@Override
	public boolean isConnecting() {
		print("isConnecting");
		return false;
	}

	@Override
	public void getLeaderboard(String id) {
		print("getLeaderboard " + id);
	}

	@Override
	public void login() {
		print("login");
	}

	@Override
	public void showAds() {
		print("showAds");
	}

	@Override
	public void hideAds() {
		print("hideAds");
	}

	@Override
	public void showInterstitial() {
		print("showInterstitial");
	}

	@Override
	public void showMore() {
		print("showMore");
	}

	@Override
	public void showRate() {
		print("showRate");
	}
}
