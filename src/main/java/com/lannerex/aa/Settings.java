/*
 * Static holder for runtime flags, preference key names, the storage root path, a leaderboard id
 * and the virtual screen size, which the rest of the game reads and writes directly.
 */
package com.lannerex.aa;

public class Settings {
	
	public static boolean SOUND_ON;
	
	public static boolean EXTERNAL_STORAGE_ON = false;
	
	public static final String PREF_KEY_ROOT_LEVEL = "levels";
	public static final String PREF_KEY_CURR_LEVEL = "currLevel";
	public static final String PREF_KEY_BEST_LEVEL = "bestLevel";
	public static final String PREF_KEY_STARS_LEVEL = "stars";
	
	public static final String PREF_KEY_ROOT_SETTINGS = "settings";
	public static final String PREF_KEY_SOUND = "sound";
	public static final String PREF_KEY_INTERSTITIAL = "intertitial_count";
	public static final String PREF_PLAY_SERVICE_CONNECT = "gpsConnectOnStart";
	
	public static final String ROOT_DIRECTORY = "examplegames/aa/";
	
	public static final String LEADERBOARD_ID_LEVELS = "LEADERBOARD_ID_PLACEHOLDER";
	
	public static final int ADS_HEIGHT = 50;
	
	/**
	 * Both hold 0 until some code assigns them, so reading them earlier yields a zero size.
	 */
	public static int V_WIDTH = 0;
	public static int V_HEIGHT = 0;
	
	
}
