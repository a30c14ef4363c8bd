/*
 * Drives the whole game through the shared headless harness: start-up settings and splash
 * progress, the menu's buttons and the calls they make on the mocked platform, the level picker's
 * states and paging, and finally quitting. All tests share one running game, so saved level
 * progress and the shown screen carry from one test into the next. Each test therefore sets the
 * screen it needs through onGdx before tapping. The class-level teardown exits the libGDX loop
 * last.
 */
package com.lannerex.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.lannerex.aa.screen.ChooseLevel;
import com.lannerex.aa.screen.Game;
import com.lannerex.aa.screen.Menu;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Test;

public class AAGameTest extends HeadlessGameTest {

	@Test
	public void startSettlesTheScreenReadsSoundMakesTheFolderAndLoadsThroughTheSplash() {
		// The virtual size is 960x1600 even though the window is 480x800. Sound is on and the data
		// folder exists because the harness starts from a fresh temporary home.
		assertEquals(960, Settings.V_WIDTH);
		assertEquals(1600, Settings.V_HEIGHT);
		assertTrue(Settings.SOUND_ON);
		assertTrue(new File(home, "devstudio/aa").isDirectory());
		// The label shows the loaded share in tens of percent up to 100, which opens the menu.
		assertEquals("100", splashProgress.get(splashProgress.size() - 1));
		// Each reading must be a multiple of ten, and at least one must lie strictly between 10
		// and 100. This shows that progress was reported step by step rather than jumping to the
		// end.
		boolean between = false;
		for (String progress : splashProgress) {
			int value = Integer.parseInt(progress);
			assertEquals(0, value % 10);
			between |= value > 10 && value < 100;
		}
		assertTrue(splashProgress.toString(), between);
	}

	@Test
	public void menuShowsTheCurrentLevelAndEachButtonDoesItsJob() throws Exception {
		onGdx(() -> {
			Screens.getIstance().setScreen(Screens.SCREEN_MENU);
			return null;
		});
		// The current level's number has to appear as a label on the menu; find returns null when
		// no label matches.
		String current = String.valueOf(LevelPrefs.getIstance().getCurr().getLevel());
		assertNotNull(onGdx(() -> find(stage(0).getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().equals(current))));
		// Calls made while starting up or showing the menu are cleared, so the verifications below
		// count only these taps.
		clearInvocations(platform);
		tap("RATE");
		tap("MORE");
		tap("LEADERBOARD");
		verify(platform).showRate();
		verify(platform).showMore();
		// The leaderboard tap first submits the best successful level and then opens the board.
		verify(platform).submitScore("YOUR_LEADERBOARD_ID", LevelPrefs.getIstance().getBestSuccess());
		verify(platform).getLeaderboard("YOUR_LEADERBOARD_ID");
		tap("LEVELS");
		waitFor(() -> game.getScreen() instanceof ChooseLevel);
		// LEVELS has left the menu, so the menu is put back from the libGDX thread before PLAY is
		// tapped.
		onGdx(() -> {
			Screens.getIstance().setScreen(Screens.SCREEN_MENU);
			return null;
		});
		tap("PLAY");
		waitFor(() -> game.getScreen() instanceof Game);
		// the ready panel of the current level
		waitFor(() -> button("PLAY") != null);
	}

	private static ImageTextButton level(int number) {
		return button(String.valueOf(number));
	}

	/**
	 * The level button's up drawable is compared by identity with the skin's drawable for that
	 * patch name.
	 */
	private static boolean styled(int number, String patch) {
		return level(number).getStyle().up == Assets.getIstance().uiskin.getDrawable(patch);
	}

	/**
	 * The stars are the children of the button's first child group; a star counts as lit when its
	 * colour equals YELLOW.
	 */
	private static int litStars(int number) {
		int lit = 0;
		for (Actor star : ((Group) level(number).getChildren().get(0)).getChildren()) {
			if (star.getColor().equals(ColorHelper.YELLOW)) lit++;
		}
		return lit;
	}

	private static PagedScrollPane pages() {
		return (PagedScrollPane) find(stage(0).getRoot(), a -> a instanceof PagedScrollPane);
	}

	/** Waits until the pages have stopped moving, and tells the page shown. */
	private static float page() throws Exception {
		// The wait lasts until the pane is neither panning nor flinging and its visual scroll has
		// caught up with its target. The exact comparisons in the tests then need page n at offset
		// (n-1) times V_WIDTH; for example, 960 gives 2.
		waitFor(() -> !pages().isPanning() && !pages().isFlinging() && pages().getVisualScrollX() == pages().getScrollX());
		return onGdx(() -> 1 + pages().getScrollX() / Settings.V_WIDTH);
	}

	private static void pickLevels() throws Exception {
		onGdx(() -> {
			Screens.getIstance().setScreen(Screens.SCREEN_CHOOSE_LEVEL);
			return null;
		});
	}

	@Test
	public void levelPickerShowsEachLevelsStatePagesAndPlaysOnlyUnlockedLevels() throws Exception {
		onGdx(() -> {
			// Level 1 ends with two stars and level 2 with none, which leaves level 3 current and
			// level 4 locked. Ads are hidden first, so the picker's request to show them is a
			// change and reaches the platform.
			LevelPrefs.getIstance().next(2);
			LevelPrefs.getIstance().next(0);
			AdsHelper.hideAds();
			return null;
		});
		clearInvocations(platform);
		pickLevels();
		verify(platform).showAds();
		onGdx(() -> {
			assertTrue(styled(1, Assets.PATCH_GREEN));
			assertTrue(styled(2, Assets.PATCH_YELLOW));
			assertTrue(styled(3, Assets.PATCH_BLUE));
			assertTrue(styled(4, Assets.PATCH_RED));
			// Every level button, even the last one, carries three star images.
			assertEquals(3, ((Group) level(30).getChildren().get(0)).getChildren().size);
			assertEquals(2, litStars(1));
			assertEquals(0, litStars(2));
			return null;
		});
		assertEquals(1, page(), 0);
		// The next and previous buttons have no text, so they are found by their skin image.
		ImageTextButton next = onGdx(() -> (ImageTextButton) find(stage(0).getRoot(), a -> a instanceof ImageTextButton
				&& ((ImageTextButton) a).getStyle().imageUp == Assets.getIstance().uiskin.getDrawable("next")));
		onGdx(() -> {
			tap(next);
			return null;
		});
		assertEquals(2, page(), 0);
		// a short drag, a step a frame, moves the pages, which settle back on the nearest one
		for (int x = 200; x <= 260; x += 20) {
			final int at = x;
			onGdx(() -> {
				InputProcessor input = Gdx.input.getInputProcessor();
				if (at == 200) input.touchDown(at, 400, 0, 0);
				input.touchDragged(at, 400, 0);
				return null;
			});
		}
		// Dragging right by 60 pixels pulls the pages back toward page 1, so while the finger is
		// down the offset falls below one page width.
		assertTrue(onGdx(() -> pages().getScrollX() < Settings.V_WIDTH));
		onGdx(() -> Gdx.input.getInputProcessor().touchUp(260, 400, 0, 0));
		// On release, act() sees the movement stop and scrolls to the nearest page. A 60 pixel
		// drag is far less than half a page, so that page is still 2.
		assertEquals(2, page(), 0);
		onGdx(() -> {
			tap(find(stage(0).getRoot(), a -> a instanceof ImageTextButton
					&& ((ImageTextButton) a).getStyle().imageUp == Assets.getIstance().uiskin.getDrawable("prev")));
			return null;
		});
		assertEquals(1, page(), 0);

		// Level 4 is locked, so tapping it leaves the picker showing. Level 2 is unlocked, so
		// tapping it opens the game and makes it current.
		tap("4");
		assertTrue(onGdx(() -> game.getScreen() instanceof ChooseLevel));
		tap("2");
		waitFor(() -> game.getScreen() instanceof Game);
		assertEquals(2, LevelPrefs.getIstance().getCurr().getLevel());

		onGdx(() -> {
			// With level 26 current, the picker opens on page 2 instead of page 1.
			LevelPrefs.getIstance().setCurr(26);
			return null;
		});
		pickLevels();
		assertEquals(2, page(), 0);
	}

	@Test
	public void uiHelperWidgetsWorkOnceLoadingHasEnded() throws Exception {
		onGdx(() -> {
			Screens.getIstance().setScreen(Screens.SCREEN_MENU);
			CheckBox checkBox = UIHelper.createCheckbox(Assets.getIstance().uiskin.getDrawable("star"),
					Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE), Assets.FNT_SMALL, ColorHelper.BLACK);
			checkBox.setPosition(0, 0);
			stage(0).addActor(checkBox);
			tap(checkBox);
			assertTrue(checkBox.isChecked());
			SelectBox<String> selectBox = UIHelper.createSelectbox(new String[] {"EASY", "HARD"});
			assertEquals("EASY", selectBox.getSelected());
			selectBox.setSelected("HARD");
			assertEquals(1, selectBox.getSelectedIndex());
			return null;
		});
		assertTrue(game.getScreen() instanceof Menu);
	}

	/** Quitting after the other tests, as the back end does: everything is released without a fault. */
	@AfterClass
	public static void quittingReleasesEverythingWithoutAFault() throws Exception {
		// The loop thread is captured so the test can wait for it to end. Its uncaught-exception
		// handler records any failure thrown while the game is released after exit().
		Thread[] loop = new Thread[1];
		Throwable[] failure = new Throwable[1];
		onGdx(() -> {
			loop[0] = Thread.currentThread();
			loop[0].setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
			Gdx.app.exit();
			return null;
		});
		// The join waits up to 20 s for the loop to end. The failure's text becomes the assertion
		// message.
		loop[0].join(20000);
		assertFalse(loop[0].isAlive());
		assertNull(String.valueOf(failure[0]), failure[0]);
	}
}
