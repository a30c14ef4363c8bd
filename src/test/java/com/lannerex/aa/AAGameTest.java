package com.lannerex.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.lannerex.aa.screen.ChooseLevel;
import com.lannerex.aa.screen.Game;
import com.lannerex.aa.screen.Menu;

import java.io.File;

import org.junit.Test;

public class AAGameTest extends HeadlessGameTest {

	@Test
	public void startSettlesTheScreenReadsSoundMakesTheFolderAndLoadsThroughTheSplash() {
		assertEquals(960, Settings.V_WIDTH);
		assertEquals(1600, Settings.V_HEIGHT);
		assertTrue(Settings.SOUND_ON);
		assertTrue(new File(home, "devstudio/aa").isDirectory());
		// The label shows the loaded share in tens of percent up to 100, which opens the menu.
		assertEquals("100", splashProgress.get(splashProgress.size() - 1));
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
		assertNotNull(onGdx(() -> find(stage(0).getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().equals("1"))));
		clearInvocations(platform);
		tap("RATE");
		tap("MORE");
		tap("LEADERBOARD");
		verify(platform).showRate();
		verify(platform).showMore();
		verify(platform).submitScore("YOUR_LEADERBOARD_ID", 0);
		verify(platform).getLeaderboard("YOUR_LEADERBOARD_ID");
		tap("LEVELS");
		waitFor(() -> game.getScreen() instanceof ChooseLevel);
		onGdx(() -> {
			Screens.getIstance().setScreen(Screens.SCREEN_MENU);
			return null;
		});
		tap("PLAY");
		waitFor(() -> game.getScreen() instanceof Game);
		// the ready panel of level 1
		waitFor(() -> button("PLAY") != null);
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
}
