/*
 * Boots the game on top of libGDX's Game. create() resolves the screen resolution into Settings,
 * resets the background, initializes Assets and then Screens, and opens the splash screen. It then
 * reads the sound preference and, when external storage exists, creates a directory there if it is
 * missing. The platform handler given to the constructor goes into a static field that helpers
 * such as AdsHelper call through, and userPrefs is shared statically once create() has run.
 */
package com.lannerex.aa;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class AAGame extends Game {

    public static final String TAG  = AAGame.class.getName();

    /**
     * Static so that helpers can reach it without a game reference; only the constructor sets it,
     * so nothing may call through it before the game object exists.
     */
    public static IPlatformHandler platformHandler;
    public static Preferences      userPrefs;

    private SpriteBatch batch;
    private BitmapFont  font;

    public AAGame(IPlatformHandler platformHandler) {
        AAGame.platformHandler = platformHandler;
    }

    @Override
    public void create() {

        // font
        this.batch = new SpriteBatch();
        this.font  = new BitmapFont();
        font.setColor(Color.BLACK);

        // log
        Gdx.app.setLogLevel(Application.LOG_INFO);

        // resolution
        ResHelper.Resolution currRes = ResHelper.resolveCurrResolution();
        Settings.V_WIDTH  = currRes.x;
        Settings.V_HEIGHT = currRes.y;

        ColorHelper.resetBackground();

        Assets.getIstance().init();

        Screens.getIstance().init();
        Screens.getIstance().setScreen(Screens.SCREEN_SPLASH);

        // preferences
        userPrefs = Gdx.app.getPreferences(Settings.PREF_KEY_ROOT_SETTINGS);
        // A missing key means sound is on; once a value is stored, that saved boolean is used.
        if (!userPrefs.contains(Settings.PREF_KEY_SOUND)) {
            Settings.SOUND_ON = true;
        } else {
            Settings.SOUND_ON = userPrefs.getBoolean(Settings.PREF_KEY_SOUND);
        }

        // external storage
        if (Gdx.files.isExternalStorageAvailable()) {
            Settings.EXTERNAL_STORAGE_ON = true;
            FileHandle rootDir = Gdx.files.external("devstudio/aa/");

            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        } else {
            Settings.EXTERNAL_STORAGE_ON = false;
        }
    }

    @Override
    public void dispose() {

        // Reverse of the order in create(): screens first, then assets, then the batch and font.
        Screens.getIstance().dispose();
        Assets.getIstance().dispose();
        batch.dispose();
        font.dispose();
    }
}
