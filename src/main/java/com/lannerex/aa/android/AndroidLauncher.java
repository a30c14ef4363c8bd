/*
 * Android entry point that hosts the libGDX game view in a RelativeLayout, manages a bottom-right
 * banner and an interstitial ad, and uses Google Play Games for leaderboards. It also serves as
 * the game's platform handler. showAds, hideAds and showInterstitial only post message codes to a
 * Handler created on the main thread, which then touches the views and ads. A successful sign-in
 * is stored in preferences, so later launches connect on start.
 */
package com.lannerex.aa.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.lannerex.aa.AAGame;
import com.lannerex.aa.IPlatformHandler;
import com.lannerex.aa.Settings;

public class AndroidLauncher extends AndroidApplication implements IPlatformHandler {
	
	public static final String TAG = AndroidLauncher.class.getName();
	private static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
	private static final String MORE_URL = "https://play.google.com/store/apps/developer?id=ExampleStudio";
	private static final String RATE_URL = "https://play.google.com/store/apps/details?id=com.lannerex.aa.android";
	/**
	 * These are the message codes for the handler. Each public ad method sends one, and
	 * handleMessage dispatches on it.
	 */
	private static final int HIDE_ADS = 0;
	private static final int SHOW_ADS = 1;
	private static final int SHOW_INTERSTITIAL_ADS = 2;
	private static final int SHOW_TOAST = 3;
	
	private AdView adView;
	private RelativeLayout.LayoutParams adParams;
	
	private InterstitialAd adInterstitial;
	
	private RelativeLayout layout;
	private GameHelper gameHelper;
	/**
	 * This is the time of the back press that showed the exit toast. It starts at 0, so the first
	 * press always shows the toast.
	 */
	private long lastBackPress;
	private Toast backToast;
	
	private Handler handler;
	/**
	 * This text is shown by SHOW_TOAST and then cleared, so each message appears once.
	 */
	private String toastMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		adInterstitial = new InterstitialAd(this);
		// Once an interstitial is closed, a new one is requested so that a later showInterstitial
		// can find a loaded ad.
		adInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
				adInterstitial.loadAd(adRequest);
			}

			@Override
			public void onAdLoaded() {
			}
		});
		adInterstitial.setAdUnitId(INTERSTITIAL_ID);
		AdRequest adInterstitialRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adInterstitialRequest);
		
		// The Handler is created in onCreate on the main thread, so its messages run there, where
		// changing views and showing ads is allowed.
		if(handler == null) {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch(msg.what) {
					case HIDE_ADS: showBannerInternal(false); break;
					case SHOW_ADS: showBannerInternal(true); break;
					case SHOW_INTERSTITIAL_ADS: showInterstitialInternal(); break;
					case SHOW_TOAST: {
						if(toastMessage != null) {
							Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
							toastMessage = null;
						}
						break;
					}
					}			
				}
			};
		}
		
		layout = new RelativeLayout(this);
		// The no-title feature has to be requested before setContentView, which comes later in
		// this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(BANNER_ID);
		// The banner starts hidden and detached from the layout. showBannerInternal attaches it on
		// demand, and adParams places it at the bottom right.
		adView.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		// AAGame receives this activity as its platform handler, which is how game code reaches
		// the ad and leaderboard methods below.
		View gameView = initializeForView(new AAGame(this), config);
		layout.addView(gameView);
		
		adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		setContentView(layout);
		
		// connectOnStart becomes true only after a sign-in succeeds on some run, so a fresh
		// install never opens the sign-in flow by itself.
		if (gameHelper == null) {
			gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
			gameHelper.enableDebugLog(true);
			gameHelper.setShowErrorDialogs(true);
			
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			boolean connectOnStart = preferences.getBoolean(Settings.PREF_PLAY_SERVICE_CONNECT, false);
			
			if(connectOnStart) {
				gameHelper.setConnectOnStart(true);
			} else {
				gameHelper.setConnectOnStart(false);
			}
		}
			
		gameHelper.setup(new GameHelper.GameHelperListener() {
			@Override
			public void onSignInFailed() {
				Log.e("GameHelper", "Signin failed.");
			}
			@Override
			public void onSignInSucceeded() {
				Log.d("GameHelper", "Signin succeded.");
				// The stored flag makes the next onCreate set the helper to connect on start.
				getPreferences(Context.MODE_PRIVATE).edit().putBoolean(Settings.PREF_PLAY_SERVICE_CONNECT, true).commit();
			}
		});
	}
	
	/**
	 * Every activity result also goes to the helper, including the leaderboard request with code
	 * 101.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		gameHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	 protected void onStart() {
	  super.onStart();
	  gameHelper.onStart(this);
	 }
	
	 protected void onStop() {
	  super.onStop();
	  gameHelper.onStop();
	 }
	 
	/**
	 * Visibility doubles as the attached flag: the banner is added only when it is GONE and
	 * removed only when it is VISIBLE. Repeated show or hide calls therefore neither add it twice
	 * nor remove it while it is absent.
	 */
	private void showBannerInternal(boolean show) {
		if (show && adView.getVisibility() == View.GONE) {
			adView.setVisibility((View.VISIBLE));
			layout.addView(adView, adParams);
		} else if (!show && adView.getVisibility() == View.VISIBLE) {
			adView.setVisibility(View.GONE);
			layout.removeView(adView);
		}
	}
	
	private void showInterstitialInternal() {
		if(adInterstitial.isLoaded()) {
			adInterstitial.show();
		} else {
			// if Interstitial wasn't loaded i "try" to show banner
			showBannerInternal(true);
		}
	}
	
	@Override
	public void onBackPressed() {
		long currTime = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the toast. A press at 13000 ms comes 3000 ms later
		// and finishes the activity, while a press at 16000 ms would show the toast again.
		if ((currTime - lastBackPress) > 5000) {
			backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG);
			backToast.show();
			lastBackPress = currTime;
		} else {
			// The pending toast is cancelled so that it does not stay on screen after the activity
			// finishes.
			if (backToast != null)
				backToast.cancel();

			finish();
		}
	}

	@Override
	public void showAds() {
		// This may be called from the render thread, so it only queues a message. The handler then
		// calls showBannerInternal(true) on the main thread.
		handler.sendEmptyMessage(SHOW_ADS);
	}

	@Override
	public void hideAds() {		
		handler.sendEmptyMessage(HIDE_ADS);
	}

	@Override
	public void showInterstitial() {
		handler.sendEmptyMessage(SHOW_INTERSTITIAL_ADS);
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void showRate() {
		Gdx.net.openURI(RATE_URL);
	}

	@Override
	public void showMore() {
		Gdx.net.openURI(MORE_URL);		
	}

	@Override
	public boolean getSignedIn() {
		// Both status queries return false while the helper is null.
		return gameHelper != null ? gameHelper.isSignedIn() : false;
	}
	
	@Override
	public boolean isConnecting() {
		return gameHelper != null ? gameHelper.isConnecting() : false;
	}

	@Override
	public void login() {
		// Sign-in is posted to the UI thread because callers may be on the render thread. The
		// catch only covers posting the Runnable, not errors thrown later inside run.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});
		} catch (Exception e) {
			Log.e("GameHelper", "Can't login");
		}
	}

	@Override
	public void submitScore(String leaderBoardId, long score) {
		// When the user is not signed in and no connection is pending, the score is not sent and a
		// sign-in starts instead. The caller must submit the score again after signing in.
		if (gameHelper.isSignedIn()) {
			Games.Leaderboards.submitScore(gameHelper.getApiClient(),
					leaderBoardId, score);
		}
		else if (!gameHelper.isConnecting()) {
			login();
		}
	}

	@Override
	public void getLeaderboard(String leaderBoardId) {
		if (gameHelper.isSignedIn()) {
			// When the user is signed in, this opens the leaderboard screen for the given id with
			// request code 101. Otherwise it behaves like submitScore and starts a sign-in if none
			// is pending.
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), 
					leaderBoardId), 101);
		}
		else if (!gameHelper.isConnecting()) {
			login();
		}
	}
}
