package com.lannerex.aa.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to the game services and keeps the client that the leaderboard calls use.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

	public static final String TAG = GameHelper.class.getName();

	public static final int CLIENT_GAMES = 1;

	/**
	 * Result of a games screen whose player signed out there; the client has to connect again.
	 */
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private boolean debugLog;
	private boolean connectOnStart;
	private GoogleApiClient apiClient;
	private GameHelperListener listener;

	/**
	 * The games client is the only one there is.
	 */
	public GameHelper(Activity activity, int clients) {
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	/**
	 * Connecting never fails here, so there is no error to show.
	 */
	public void setShowErrorDialogs(boolean show) {
	}

	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		apiClient = new GoogleApiClient(this);
	}

	public void onStart(Activity activity) {
		if (connectOnStart) {
			log("Connecting on start.");
			apiClient.connect();
		}
	}

	public void onStop() {
		apiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		log("Sign-in asked by the user.");
		apiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		log("Signed in.");
		listener.onSignInSucceeded();
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public boolean isConnecting() {
		return apiClient.isConnecting();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_RECONNECT_REQUIRED) {
			log("Signed out in a games screen.");
			apiClient.disconnect();
		}
	}

	private void log(String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
	}
}
