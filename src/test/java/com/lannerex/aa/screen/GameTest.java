package com.lannerex.aa.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lannerex.aa.AAGame;
import com.lannerex.aa.AdsHelper;
import com.lannerex.aa.ColorHelper;
import com.lannerex.aa.HeadlessGameTest;
import com.lannerex.aa.LevelPrefs;
import com.lannerex.aa.Screens;
import com.lannerex.aa.entity.Ball;
import com.lannerex.aa.entity.Wheel;
import com.lannerex.aa.level.Level;
import com.lannerex.aa.level.WheelRayColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Plays rounds as a finger would. The wheel's own turning is stopped and the test turns it, so that
 * each throw lands where the test means it to.
 */
public class GameTest extends HeadlessGameTest {

	private static Wheel wheel() {
		return (Wheel) find(stage(1).getRoot(), a -> a instanceof Wheel);
	}

	/** The balls on the game stage and not on the wheel: the stack and a ball in flight. */
	private static List<Ball> loose() {
		List<Ball> balls = new ArrayList<Ball>();
		for (Actor a : stage(1).getRoot().getChildren()) {
			if (a instanceof Ball) balls.add((Ball) a);
		}
		return balls;
	}

	private static int onWheel() {
		int balls = 0;
		for (Actor a : wheel().getChildren()) {
			if (a instanceof Ball) balls++;
		}
		return balls;
	}

	private static Label label(String text) {
		return (Label) find(stage(0).getRoot(), a -> a instanceof Label && a.isVisible() && ((Label) a).getText().toString().equals(text));
	}

	private static int litStars() {
		List<Actor> stars = new ArrayList<Actor>();
		find(stage(0).getRoot(), a -> a instanceof Image && a.getColor().equals(ColorHelper.YELLOW) && !stars.add(a));
		return stars.size();
	}

	private static void open(int level) throws Exception {
		onGdx(() -> {
			LevelPrefs.getIstance().setCurr(level);
			Screens.getIstance().setScreen(Screens.SCREEN_GAME);
			return null;
		});
	}

	/** Opens the level, presses PLAY on its ready panel and holds the wheel at rotation 0. */
	private static void play(int level) throws Exception {
		open(level);
		tap("PLAY");
		turn(0);
	}

	private static void turn(float rotation) throws Exception {
		onGdx(() -> {
			wheel().clearActions();
			wheel().setRotation(rotation);
			return null;
		});
	}

	/** Taps until a ball leaves the stack, then waits until it has landed or the round is over. */
	private static void shoot() throws Exception {
		int before = onGdx(() -> loose().size());
		waitFor(() -> {
			if (loose().size() < before) return true;
			tap(10, 10);
			return false;
		});
	}

	/** Two balls thrown at the same place: the second hits the first. */
	private static void lose() throws Exception {
		shoot();
		shoot();
		waitFor(() -> button("LEVELS") != null);
	}

	/** Throws every ball left, each with the wheel turned so that it lands on its colour, clear of other balls. */
	private static void playToTheEnd() throws Exception {
		while (onGdx(() -> !loose().isEmpty())) {
			turn(onGdx(() -> {
				Ball top = loose().get(0);
				for (Ball b : loose()) if (b.getY() > top.getY()) top = b;
				Level level = LevelPrefs.getIstance().getCurr();
				for (int step = 0; step < 360; step++) {
					float r = level.getWheelDir() ? step : -step;
					float down = level.getWheelDir() ? 360 - (r + 180) % 360 : (step + 180) % 360;
					boolean free = true;
					for (Actor a : wheel().getChildren()) {
						float apart = ((a.getRotation() + r) % 360 + 360) % 360;
						free &= !(a instanceof Ball) || Math.min(apart, 360 - apart) > 10;
					}
					for (WheelRayColor rc : level.getWheelColors()) {
						if (free && rc.getColor().equals(top.getColor()) && down > rc.getStartAngle() + 3 && down < rc.getEndAngle() - 3) return r;
					}
				}
				throw new AssertionError("no place for " + top.getColor());
			}));
			shoot();
		}
	}

	@Test
	public void readyPanelShowsTheLevelAndItsMessageAndPlayHidesTheBannerAndStarts() throws Exception {
		AdsHelper.hideAds();
		clearInvocations(platform);
		open(1);
		waitFor(() -> button("PLAY") != null);
		assertNotNull(onGdx(() -> label("LEVEL")));
		assertNotNull(onGdx(() -> label("1")));
		assertNotNull(onGdx(() -> label(LevelPrefs.getIstance().getCurr().getMessage())));
		verify(platform).showAds();
		tap("PLAY");
		verify(platform).hideAds();
		shoot();
		assertEquals(3, (int) onGdx(() -> onWheel()));
	}

	@Test
	public void aTapThrowsTheTopBallOneAtATimeAndAMatchStaysAndStartsTheCountdown() throws Exception {
		play(1);
		float top = onGdx(() -> loose().get(0).getY());
		onGdx(() -> {
			tap(10, 10);
			tap(10, 10);
			return null;
		});
		waitFor(() -> onWheel() == 3);
		assertEquals(3, (int) onGdx(() -> loose().size()));
		// the rest moved up one place
		waitFor(() -> !loose().get(0).hasActions());
		assertEquals(top, onGdx(() -> loose().get(0).getY()), 0.01f);
		assertNotNull(onGdx(() -> label("5")));
		// a ball on another ball loses
		shoot();
		waitFor(() -> button("LEVELS") != null);
	}

	@Test
	public void aWrongColourOrTheCountdownReachingZeroLoses() throws Exception {
		// level 2 throws red first; at rotation 90 the green half faces down
		play(2);
		turn(90);
		shoot();
		waitFor(() -> button("LEVELS") != null);

		play(1);
		shoot();
		for (int turns = 1; turns <= 5; turns++) {
			turn(-360 * turns);
		}
		waitFor(() -> button("LEVELS") != null);
	}

	@Test
	public void aLostRoundTurnsRedShowsTheShareThrownAndItsButtonsWork() throws Exception {
		play(1);
		lose();
		waitFor(() -> ColorHelper.BACKGROUND_COLOR.equals(ColorHelper.RED));
		assertNotNull(onGdx(() -> label("50")));
		assertNotNull(onGdx(() -> label("%")));
		clearInvocations(platform);
		tap("LEADERBOARD");
		tap("RATE");
		tap("MORE");
		verify(platform).submitScore("YOUR_LEADERBOARD_ID", LevelPrefs.getIstance().getBestSuccess());
		verify(platform).getLeaderboard("YOUR_LEADERBOARD_ID");
		verify(platform).showRate();
		verify(platform).showMore();

		tap("PLAY");
		// no ready panel: the round starts by itself
		turn(0);
		shoot();
		assertNull(onGdx(() -> button("PLAY")));
		assertFalse(ColorHelper.BACKGROUND_COLOR.equals(ColorHelper.RED));
		shoot();
		tap("LEVELS");
		waitFor(() -> game.getScreen() instanceof ChooseLevel);
	}

	@Test
	public void aWonRoundTurnsGreenSavesTheBestStarsAndGoesOnToTheNextLevel() throws Exception {
		when(platform.getSignedIn()).thenReturn(true);
		play(1);
		playToTheEnd();
		waitFor(() -> button("NEXT") != null);
		assertTrue(ColorHelper.BACKGROUND_COLOR.equals(ColorHelper.GREEN));
		assertEquals(3, (int) onGdx(() -> litStars()));
		assertEquals(5, LevelPrefs.getIstance().getAll().get(0).getStars());
		assertEquals(2, LevelPrefs.getIstance().getCurr().getLevel());
		assertTrue(LevelPrefs.getIstance().getAll().get(1).isUnlock());
		verify(platform).submitScore("YOUR_LEADERBOARD_ID", 1);

		// again with two turns left: two stars show, the level keeps its five
		tap("PLAY");
		turn(0);
		shoot();
		for (int turns = 1; turns <= 3; turns++) {
			turn(-360 * turns);
		}
		waitFor(() -> label("2") != null);
		playToTheEnd();
		waitFor(() -> button("NEXT") != null);
		assertEquals(2, (int) onGdx(() -> litStars()));
		assertEquals(5, LevelPrefs.getIstance().getAll().get(0).getStars());

		tap("NEXT");
		waitFor(() -> button("PLAY") != null && label("2") != null);

		play(30);
		playToTheEnd();
		waitFor(() -> label("YOU WIN !") != null);
		assertEquals(30, LevelPrefs.getIstance().getCurr().getLevel());

		// PLAY there replays it without the banner, which comes back when that round ends
		onGdx(() -> {
			AAGame.userPrefs.putInteger("interstitial_count", 0);
			return null;
		});
		clearInvocations(platform);
		tap("PLAY");
		// yellow is thrown first and red faces down
		turn(45);
		shoot();
		waitFor(() -> button("LEVELS") != null);
		verify(platform).hideAds();
		verify(platform).showAds();
	}

	@Test
	public void bannerRequestsReachThePlatformOnlyOnAChangeAndRoundsBringAnInterstitial() throws Exception {
		AdsHelper.hideAds();
		clearInvocations(platform);
		AdsHelper.showAds();
		AdsHelper.showAds();
		AdsHelper.hideAds();
		AdsHelper.hideAds();
		verify(platform).showAds();
		verify(platform).hideAds();

		onGdx(() -> {
			AAGame.userPrefs.putInteger("interstitial_count", 15);
			return null;
		});
		play(1);
		lose();
		verify(platform).showInterstitial();
		assertEquals(0, AAGame.userPrefs.getInteger("interstitial_count"));
		play(1);
		lose();
		verify(platform, times(1)).showInterstitial();
		assertEquals(1, AAGame.userPrefs.getInteger("interstitial_count"));
	}

	@Test
	public void pauseStopsARunningRoundAndResumeGoesOnButAPanelStaysAsItIs() throws Exception {
		play(1);
		onGdx(() -> {
			game.pause();
			tap(10, 10);
			return null;
		});
		Thread.sleep(200);
		assertEquals(4, (int) onGdx(() -> loose().size()));
		assertFalse(onGdx(() -> loose().get(0).hasActions()));
		clearInvocations(platform);
		onGdx(() -> {
			game.resume();
			return null;
		});
		verify(platform).hideAds();
		shoot();

		open(1);
		waitFor(() -> button("PLAY") != null);
		clearInvocations(platform);
		onGdx(() -> {
			game.pause();
			game.resume();
			return null;
		});
		verify(platform, never()).hideAds();
		tap("PLAY");
		shoot();
	}

	@Test
	public void theStackHoldsEachColoursShareFromTheWheelsLastColourOn() throws Exception {
		// level 10: 10 balls, green 40 %, red 30 %, blue 30 %; the wheel turns forward
		open(10);
		waitFor(() -> button("PLAY") != null);
		List<Color> stack = onGdx(() -> {
			List<Color> colours = new ArrayList<Color>();
			for (Ball b : loose()) colours.add(b.getColor());
			return colours;
		});
		Color b = ColorHelper.BLUE, r = ColorHelper.RED, g = ColorHelper.GREEN;
		assertEquals(Arrays.asList(b, b, b, r, r, r, g, g, g, g), stack);

		// made levels: 16 balls at 25, 18, 14 and 43 % carry 0.9999999 in floats (level 37), 17
		// balls carry 0.5 + 0.5 (level 42); each stack still holds every ball
		for (int level : new int[] {37, 42}) {
			onGdx(() -> {
				for (int made = 31; made <= level; made++) LevelPrefs.getIstance().get(made);
				return null;
			});
			open(level);
			waitFor(() -> button("PLAY") != null);
			assertEquals(LevelPrefs.getIstance().getCurr().getBalls(), (int) onGdx(() -> loose().size()));
		}
		onGdx(() -> {
			LevelPrefs.getIstance().getAll().subList(30, 42).clear();
			LevelPrefs.getIstance().setCurr(1);
			return null;
		});
	}
}
