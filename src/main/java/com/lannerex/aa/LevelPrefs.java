/*
 * Tracks level progress in libGDX Preferences: the current level, the best unlocked level, stars
 * per level and their total. The constructor seeds missing values. load() then reads the level
 * list from Assets' levels JSON, numbers the levels from 1, sets wheel direction and speed from
 * formulas, unlocks the levels up to best and restores their stars. next() records a finished
 * level and advances, and flush() writes the state back. get() can append a generated level whose
 * settings are interpolated over MAX_LEVEL.
 */
package com.lannerex.aa;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Json;
import com.lannerex.aa.level.Level;
import com.lannerex.aa.level.Levels;
import com.lannerex.aa.level.WheelRayColor;

import java.util.ArrayList;
import java.util.List;

public class LevelPrefs {

    /**
     * Each formula below uses level / 100 as its interpolation fraction, so level 50 sits halfway
     * along every curve.
     */
    private static final int    MAX_LEVEL              = 100;
    private static final int    MAX_COLORS             = 4;
    private static final int    MIN_COLORS             = 2;
    private static final int    MAX_WHEEL_BALLS        = 8;
    private static final int    MIN_WHEEL_BALLS        = 4;
    private static final int    MAX_COLORS_RAY         = 12;
    private static final int    MIN_COLORS_RAY         = 2;
    private static final int    MAX_BALLS              = 24;
    private static final int    MIN_BALLS              = 12;
    /**
     * The speed value falls from 5 to 4.6 as levels rise, because MIN_WHEEL_SPEED is the start of
     * the interpolation and MAX_WHEEL_SPEED its end.
     */
    private static final float  MAX_WHEEL_SPEED        = 4.6f;
    private static final float  MIN_WHEEL_SPEED        = 5f;
    private static final boolean UNLOCK_LEVELS          = false;

    private static LevelPrefs instance;

    private Preferences prefs;
    private List<Level> levels;
    private int best;
    private int curr;
    private int stars;
    /**
     * The highest level holding stars; it is not stored itself, but rebuilt in load() and raised
     * in next().
     */
    private int bestSuccess;

    public static LevelPrefs getIstance() {
        if (instance == null) {
            instance = new LevelPrefs();
        }

        return instance;
    }

    public LevelPrefs() {
        this.prefs = Gdx.app.getPreferences(Settings.PREF_KEY_ROOT_LEVEL);

        // curr
        if (!prefs.contains(Settings.PREF_KEY_CURR_LEVEL) || (prefs.getInteger(Settings.PREF_KEY_CURR_LEVEL) == 0)) {
            prefs.putInteger(Settings.PREF_KEY_CURR_LEVEL, 1);
        }

        // best
        if (!prefs.contains(Settings.PREF_KEY_BEST_LEVEL) || (prefs.getInteger(Settings.PREF_KEY_BEST_LEVEL) == 0)) {
            prefs.putInteger(Settings.PREF_KEY_BEST_LEVEL, 1);
        }

        // stars
        if (!prefs.contains(Settings.PREF_KEY_STARS_LEVEL)) {
            prefs.putInteger(Settings.PREF_KEY_STARS_LEVEL, 0);
        }
        prefs.flush();

        this.best   = prefs.getInteger(Settings.PREF_KEY_BEST_LEVEL);
        this.curr   = prefs.getInteger(Settings.PREF_KEY_CURR_LEVEL);
        this.stars  = prefs.getInteger(Settings.PREF_KEY_STARS_LEVEL);

        load();
    }

    /**
     * The per-level key is the level number as text, for example "7". Only unlocked levels with
     * stars are saved, and the stars field is recounted from them.
     */
    private void flush() {
        prefs.putInteger(Settings.PREF_KEY_CURR_LEVEL, curr);
        prefs.putInteger(Settings.PREF_KEY_BEST_LEVEL, best);

        stars = 0;
        for (Level level : levels)
        {
            if (level.isUnlock() && (level.getStars() > 0)) {
                prefs.putInteger(String.valueOf(level.getLevel()), level.getStars());

                stars += level.getStars();
                prefs.putInteger(Settings.PREF_KEY_STARS_LEVEL, stars);
            }
        }

        prefs.flush();
    }

    /**
     * Stars for the current level only ever rise. Example: with curr 3 and best 3, next(2) keeps
     * the higher of 2 and the stored stars, sets bestSuccess to 3, moves curr to 4, raises best to
     * 4 and unlocks level 4. On the last level curr stays put, so best and the unlocks do not
     * change.
     */
    public void next(int stars) {
        if (stars > levels.get(curr - 1).getStars()) {
            levels.get(curr - 1).setStars(stars);
        }

        if (bestSuccess < curr) {
            bestSuccess = curr;
        }

        if (curr < levels.size()) {
            curr++;
        }

        if (best < curr) {
            best = curr;
            levels.get(best - 1).setUnlock(true);
        }

        flush();
    }

    public Level getCurr() {
        return levels.get(curr - 1);
    }

    /**
     * There is no range check: curr must stay between 1 and levels.size(), or getCurr() and next()
     * fail on the list index.
     */
    public void setCurr(int level) {
        this.curr = level;
        flush();
    }

    public Level getBest() {
        return levels.get(best - 1);
    }

    public int getBestSuccess() {
        return bestSuccess;
    }

    public int getStars() {
        return stars;
    }

    public List<Level> getAll() {
        return levels;
    }

    public Level get(int level) {

        // Only one level is appended per call, so level may be at most levels.size() + 1 for the
        // lookup below to succeed.
        if (level > levels.size()) {
            Level levelSetup = new Level();
            levelSetup.setLevel(level);

            levelSetup.setWheelDir(getWheelDir(level));
            levelSetup.setWheelSpeed(getWheelSpeed(level));
            levelSetup.setWheelBalls(getWheelBalls(level));
            levelSetup.setWheelMode(getWheelMode(level));

            levelSetup.setWheelColors(getWheelColors(level));
            levelSetup.setBalls(getBalls(level));
            levelSetup.setWheelColors(getWheelColors(level));

            levels.add(levelSetup);
        }

        return levels.get(level - 1);
    }

    private void load() {
        Json jsonLoader = new Json();
        Levels levelContainer = jsonLoader.fromJson(Levels.class, Assets.getIstance().levelsConfig);

        levels = levelContainer.getLevels();

        stars = 0;
        int idx = 1;

        for (Level level : levels)
        {
            // The number, wheel direction and wheel speed come from the position in the list and
            // replace any values parsed from the JSON; max turns is raised to at least 3.
            level.setLevel(idx);

            level.setWheelDir(getWheelDir(idx));
            level.setWheelSpeed(getWheelSpeed(idx));

            if (level.getWheelMaxTurns() < 3) {
                level.setWheelMaxTurns(3);
            }

            if (idx <= best) {
                level.setUnlock(true);

                if (prefs.contains(String.valueOf(level.getLevel()))) {
                    int levelStars = prefs.getInteger(String.valueOf(level.getLevel()));
                    level.setStars(levelStars);
                    stars += levelStars;

                    // Levels are visited in order, so bestSuccess ends as the highest unlocked
                    // level with stars.
                    if (levelStars > 0) {
                        bestSuccess = level.getLevel();
                    }
                }
            }

            idx++;
        }
    }

    /**
     * Even levels get true and odd levels false, so the direction alternates.
     */
    private boolean getWheelDir(int level) {
        return (level % 2 == 0);
    }

    /**
     * Linear: level 50 gives 5 + (4.6 - 5) * 0.5 = 4.8.
     */
    private float getWheelSpeed(int level) {
        return Interpolation.linear.apply(MIN_WHEEL_SPEED, MAX_WHEEL_SPEED, ((float)level) / MAX_LEVEL);
    }

    private float[] getWheelBalls(int level) {
        // Sine easing: level 50 gives 4 + 4 * 0.5 = 6 balls at 0, 60, ..., 300 degrees. 360 /
        // totBalls is integer division, so 7 balls sit 51 degrees apart and end at 306.
        int totBalls = Math.round(Interpolation.sine.apply(MIN_WHEEL_BALLS, MAX_WHEEL_BALLS, ((float)level) / MAX_LEVEL));
        float[] balls = new float[totBalls];

        for (int i = 0; i < totBalls; i++) {
            balls[i] = 360 / totBalls * i;
        }

        return balls;
    }

    private Interpolation getWheelMode(int level) {
        return null;
    }

    private int getBalls(int level) {
        return Math.round(Interpolation.sine.apply(MIN_BALLS, MAX_BALLS, ((float) level) / MAX_LEVEL));
    }

    private List<WheelRayColor> getWheelColors(int level) {

        // sineIn at level 50 is 1 - cos(π/4) ≈ 0.29, which gives round(4.93) = 5 rays and
        // round(2.59) = 3 colours.
        int totColorsRay = Math.round(Interpolation.sineIn.apply(MIN_COLORS_RAY, MAX_COLORS_RAY, ((float)level) / MAX_LEVEL));
        int maxColors    = Math.round(Interpolation.sineIn.apply(MIN_COLORS, MAX_COLORS, ((float)level) / MAX_LEVEL));
        // An odd count becomes MAX_COLORS, so up to MAX_LEVEL only 2 or 4 colours occur; at level
        // 50 the 3 above turns into 4.
        if (maxColors % 2 > 0) {
            maxColors = MAX_COLORS;
        }

        List<WheelRayColor> colors = new ArrayList<WheelRayColor>();

        int totPercent = 100;
        // Each share is what remains divided by totColorsRay, at least 10, and the remainder goes
        // to the last ray. At level 50 this gives 20, 16, 12, 10, then 10 + 32 = 42. Rays past the
        // one that uses up the 100 are left out: twelve rays give ten of 10.
        for (int i = 0; i < totColorsRay; i++) {
            // Colours cycle green, red, yellow, blue by ray index, so five rays with four colours
            // give green, red, yellow, blue, green.
            int colorIndex = i % maxColors;
            int percent    = Math.round(totPercent / totColorsRay);

            if (percent < 10) {
                percent = 10;
            }

            totPercent -= percent;

            if ((i == (totColorsRay - 1)) && (totPercent > 0)) {
                percent += totPercent;
            }

            if (totPercent >= 0) {
                switch (colorIndex) {
                    case 0:
                        colors.add(new WheelRayColor(WheelRayColor.GREEN, percent));
                        break;
                    case 1:
                        colors.add(new WheelRayColor(WheelRayColor.RED, percent));
                        break;
                    case 2:
                        colors.add(new WheelRayColor(WheelRayColor.YELLOW, percent));
                        break;
                    case 3:
                        colors.add(new WheelRayColor(WheelRayColor.BLUE, percent));
                        break;
                    default:
                        break;
                }
            }
        }

        return colors;
    }
}
