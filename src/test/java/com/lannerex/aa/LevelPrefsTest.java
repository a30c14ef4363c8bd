/*
 * Checks level progress kept by LevelPrefs. A fresh instance must read back what the shared one
 * saved. Replays and the last listed level must leave stars and the current level as expected.
 * Levels past the listed thirty are made on request. The first test changes the shared instance's
 * saved progress, which later tests in the run also see.
 */
package com.lannerex.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannerex.aa.level.Level;
import com.lannerex.aa.level.WheelRayColor;

import org.junit.Test;

public class LevelPrefsTest extends HeadlessGameTest {

	@Test
	public void progressComesBackAfterARestart() throws Exception {
		onGdx(() -> {
			LevelPrefs prefs = LevelPrefs.getIstance();
			// Level 1 gets 3 stars, level 2 gets 1, and the current level is moved back to 2. A
			// restart must therefore give best 3, best success 2 and 3 + 1 = 4 stars.
			prefs.next(3);
			prefs.next(1);
			prefs.setCurr(2);

			// A new instance has only the saved preferences to read from.
			LevelPrefs restarted = new LevelPrefs();
			assertEquals(2, restarted.getCurr().getLevel());
			assertEquals(3, restarted.getBest().getLevel());
			assertEquals(2, restarted.getBestSuccess());
			assertEquals(4, restarted.getStars());
			assertEquals(3, restarted.getAll().get(0).getStars());
			assertEquals(1, restarted.getAll().get(1).getStars());
			assertTrue(restarted.getAll().get(2).isUnlock());
			assertFalse(restarted.getAll().get(3).isUnlock());
			return null;
		});
	}

	@Test
	public void aReplayKeepsTheBestStarsAndTheLastLevelStaysCurrent() throws Exception {
		onGdx(() -> {
			LevelPrefs prefs = new LevelPrefs();
			prefs.setCurr(5);
			prefs.next(3);
			prefs.setCurr(5);
			// Replaying level 5 for one star keeps its earlier three, while the current level
			// still moves on to 6 and unlocks it.
			prefs.next(1);
			assertEquals(3, prefs.getAll().get(4).getStars());
			assertEquals(6, prefs.getCurr().getLevel());
			assertTrue(prefs.getCurr().isUnlock());

			// Level 30 is the last listed, so winning it keeps it current and makes it the best
			// success.
			prefs.setCurr(30);
			prefs.next(2);
			assertEquals(30, prefs.getCurr().getLevel());
			assertEquals(30, prefs.getBestSuccess());
			return null;
		});
	}

	@Test
	public void levelsPastTheListAreMadeHarderByTheirNumber() throws Exception {
		onGdx(() -> {
			LevelPrefs prefs = new LevelPrefs();
			// levels come from the file at least three turns long, turning each way in turn
			for (Level level : prefs.getAll()) {
				assertTrue(level.getWheelMaxTurns() >= 3);
				assertEquals(level.getLevel() % 2 == 0, level.getWheelDir());
			}
			// get(31) makes the level and appends it, growing the list from 30 to 31.
			Level made = prefs.get(31);
			assertEquals(31, made.getLevel());
			assertEquals(31, prefs.getAll().size());
			Level later = prefs.get(32);
			// The later level has at least as many balls and a smaller wheel speed value.
			assertTrue(later.getBalls() >= made.getBalls() && made.getBalls() > 12);
			assertTrue(later.getWheelSpeed() < made.getWheelSpeed());
			// up to twelve rays, whose shares still fill the wheel
			for (int level = 31; level <= 100; level++) {
				int percent = 0;
				for (WheelRayColor color : prefs.get(level).getWheelColors()) {
					percent += color.getPercent();
				}
				assertEquals("level " + level, 100, percent);
			}
			return null;
		});
	}
}
