/*
 * Runs the launcher activity under Robolectric and checks its platform side: the layout with the
 * game view and banner, interstitials, the double back press, the store pages, sign-in and the
 * leaderboard. View changes and sign-in complete only when the main looper runs, so most steps
 * idle it before checking. Each test builds a fresh activity with launch().
 */
package com.lannerex.aa.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdView;
import com.lannerex.aa.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	private AndroidLauncher launch() {
		// setup() drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	private ViewGroup layout(AndroidLauncher launcher) {
		// The first child of the content view is the launcher's own layout, which holds the game
		// view and, when added, the banner.
		return (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
	}

	private boolean bannerShown(AndroidLauncher launcher) {
		ViewGroup layout = layout(launcher);
		// A banner counts as shown only when it is the layout's last child and visible.
		View last = layout.getChildAt(layout.getChildCount() - 1);
		return last instanceof AdView && last.getVisibility() == View.VISIBLE;
	}

	@Test
	public void launchSetsUpTheGameViewAndSignsInOnStartOnlyWhenTheFlagIsSaved() {
		AndroidLauncher launcher = launch();
		assertEquals(1, layout(launcher).getChildCount());
		assertTrue(layout(launcher).getChildAt(0) instanceof GLSurfaceView);
		shadowOf(getMainLooper()).idle();
		// No connect-on-start flag is saved yet, so no sign-in is started.
		assertFalse(launcher.getSignedIn());

		// Activity.getPreferences stores its values under the activity's class name. Writing the
		// flag there makes the next launch connect while it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("AndroidLauncher", Context.MODE_PRIVATE)
				.edit().putBoolean(Settings.PREF_PLAY_SERVICE_CONNECT, true).commit();
		assertTrue(launch().getSignedIn());
	}

	@Test
	public void bannerIsAddedOnceAndRemovedOnceOnTheUiThread() {
		AndroidLauncher launcher = launch();
		launcher.showAds();
		// The banner is added through the UI thread, so nothing shows before the looper runs.
		assertFalse(bannerShown(launcher));
		launcher.showAds();
		shadowOf(getMainLooper()).idle();
		assertTrue(bannerShown(launcher));
		// Two requests still add only one banner, and after two hides the layout is back to just
		// the game view.
		assertEquals(2, layout(launcher).getChildCount());
		launcher.hideAds();
		launcher.hideAds();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, layout(launcher).getChildCount());
	}

	@Test
	public void interstitialShowsWhenLoadedLoadsAgainAfterClosingAndElseTheBannerShows() {
		AndroidLauncher launcher = launch();
		launcher.showInterstitial();
		shadowOf(getMainLooper()).idle();
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertTrue(interstitial.isShowing());
		// none is loaded while one shows
		launcher.showInterstitial();
		shadowOf(getMainLooper()).idle();
		assertTrue(bannerShown(launcher));
		interstitial.dismiss();
		shadowOf(getMainLooper()).idle();
		// Dismissing the first one has loaded another, so this request shows a new dialog.
		launcher.showInterstitial();
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() != interstitial && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backAsksForASecondPressWithinFiveSeconds() {
		AndroidLauncher launcher = launch();
		// Robolectric's clock starts near 0; a phone's reads the date, far past 5 s.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		launcher.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		launcher.onBackPressed();
		// Presses 6 s apart each only show the toast.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(launcher.isFinishing());
		// A press 4 s after the previous one is within five seconds and finishes the activity.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void rateAndMoreOpenTheirStorePages() {
		AndroidLauncher launcher = launch();
		launcher.showRate();
		// Rate and more each start a view intent for a store page.
		Intent rate = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.lannerex.aa.android", rate.getDataString());
		launcher.showMore();
		Intent more = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", more.getDataString());
	}

	@Test
	public void loginSignsInAndStoresTheConnectOnStartFlag() {
		AndroidLauncher launcher = launch();
		launcher.login();
		// login() starts connecting at once but is signed in only after the looper runs. Once
		// signed in, the connect-on-start flag is stored for later launches.
		assertTrue(launcher.isConnecting());
		assertFalse(launcher.getSignedIn());
		shadowOf(getMainLooper()).idle();
		assertFalse(launcher.isConnecting());
		assertTrue(launcher.getSignedIn());
		assertTrue(launcher.getPreferences(Context.MODE_PRIVATE).getBoolean(Settings.PREF_PLAY_SERVICE_CONNECT, false));
	}

	@Test
	public void leaderboardNeedsSignInThenTakesScoresAndOpensForResult101() {
		AndroidLauncher launcher = launch();
		ShadowActivity activity = shadowOf(launcher);
		launcher.getLeaderboard("levels");
		// Without sign-in, asking for the board starts no activity and begins connecting instead.
		assertNull(activity.getNextStartedActivityForResult());
		assertTrue(launcher.isConnecting());
		shadowOf(getMainLooper()).idle();

		launcher.submitScore("levels", 12);
		launcher.submitScore("levels", 7);
		launcher.getLeaderboard("levels");
		ShadowActivity.IntentForResult board = activity.getNextStartedActivityForResult();
		assertEquals(101, board.requestCode);
		assertEquals("levels", board.intent.getStringExtra("leaderboardId"));
		// The board carries 12, the higher of the two submitted scores, not the later 7, and it is
		// opened with request code 101.
		assertEquals(12L, board.intent.getLongExtra("score", 0));

		// The player signs out in the leaderboard screen: the result reaches GameHelper.
		activity.receiveResult(board.intent, GameHelper.RESULT_RECONNECT_REQUIRED, null);
		// The reconnect result disconnects the client, so the next score submission starts
		// connecting again.
		assertFalse(launcher.getSignedIn());
		launcher.submitScore("levels", 20);
		assertTrue(launcher.isConnecting());
	}
}
