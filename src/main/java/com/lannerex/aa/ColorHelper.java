package com.lannerex.aa;

import com.badlogic.gdx.graphics.Color;

/**
 * The game's colours and the background colour that every screen clears to.
 */
public class ColorHelper {

	public static final Color BLACK  = new Color(0f, 0f, 0f, 1f);
	public static final Color WHITE  = new Color(1f, 1f, 1f, 1f);
	public static final Color GREEN  = new Color(0.18f, 0.62f, 0.25f, 1f);
	public static final Color RED    = new Color(0.85f, 0.2f, 0.2f, 1f);
	public static final Color BLUE   = new Color(0.16f, 0.4f, 0.85f, 1f);
	public static final Color YELLOW = new Color(1f, 0.8f, 0.1f, 1f);

	private static final Color DEFAULT_BACKGROUND = new Color(0.69f, 0.75f, 0.77f, 1f);

	/**
	 * A colour of its own, so setting the background copies the given colour and never changes it.
	 */
	public static final Color BACKGROUND_COLOR = new Color(DEFAULT_BACKGROUND);

	public static void setBackground(Color color) {
		BACKGROUND_COLOR.set(color);
	}

	public static void resetBackground() {
		setBackground(DEFAULT_BACKGROUND);
	}
}
