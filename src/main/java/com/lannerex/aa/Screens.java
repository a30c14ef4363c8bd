/*
 * Holds one shared instance of each game screen and switches the running libGDX Game between them
 * by integer id. init must run before setScreen or dispose, because both read the array that init
 * fills.
 */
package com.lannerex.aa;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.lannerex.aa.screen.ChooseLevel;
import com.lannerex.aa.screen.Game;
import com.lannerex.aa.screen.Menu;
import com.lannerex.aa.screen.Splash;

public class Screens {
	
	public static final String TAG = Screens.class.getName();
	public static final int SCREEN_SPLASH = 0;
	public static final int SCREEN_MENU = 1;
	public static final int SCREEN_GAME = 2;
	public static final int SCREEN_CHOOSE_LEVEL = 3;
	public static final int SCREEN_TRANSITION = 4;
	
	private static Screens instance = null;
	
	private Screen[] screens;
	
	public static Screens getIstance() {
		if (instance == null) {
			instance = new Screens();
		}
		return instance;
	}
	
	public void init() {
		screens = new Screen[] {
							new Splash(),
							new Menu(),
							new Game(),
							new ChooseLevel()
						 };
	}
	
	/**
	 * The id indexes init's array, so only 0 to 3 are valid: splash, menu, game and choose-level,
	 * in that order. The cast requires the application listener to be a libGDX Game.
	 */
	public void setScreen(int screenId) {
		((com.badlogic.gdx.Game) Gdx.app.getApplicationListener()).setScreen(screens[screenId]);
	}
	
	public void dispose() {
		for (Screen s : screens) {
			s.dispose();
		}
	}
	
	
}
