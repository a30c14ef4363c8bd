/*
 * One coloured segment of a wheel: a colour index, a percent, and start and end angles, all stored
 * as given. getColor and getColorName map the index through the same six constants, one to a
 * ColorHelper colour and the other to its upper-case name.
 */
package com.lannerex.aa.level;

import com.badlogic.gdx.graphics.Color;
import com.lannerex.aa.ColorHelper;

public class WheelRayColor {

	/**
	 * These are the valid colorIndex values; any other index falls back to black in both getColor
	 * and getColorName.
	 */
	public static final int BLACK = 0;
	public static final int WHITE = 1;
	public static final int GREEN = 2;
	public static final int RED = 3;
	public static final int BLUE = 4;  
	public static final int YELLOW = 5;
	
	private int colorIndex;
	private int percent;
	private float startAngle;
	private float endAngle;
	
	/**
	 * Leaves colorIndex at 0, which is BLACK, and leaves percent and both angles at 0.
	 */
	public WheelRayColor() {
	}
	public WheelRayColor(int colorIndex, int percent) {
		this.colorIndex = colorIndex;
		this.percent = percent;
	}
	public int getColorIndex() {
		return colorIndex;
	}
	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	/**
	 * Returns the ColorHelper object itself, not a copy, so changing the result changes that
	 * colour everywhere else it is used.
	 */
	public Color getColor() {
		Color color;
		switch (colorIndex) {
		case BLACK:
			color = ColorHelper.BLACK;
			break;
		case WHITE:
			color = ColorHelper.WHITE;
			break;
		case GREEN:
			color = ColorHelper.GREEN;
			break;
		case RED:
			color = ColorHelper.RED;
			break;
		case BLUE:
			color = ColorHelper.BLUE;
			break;
		case YELLOW:
			color = ColorHelper.YELLOW;
			break;
		default:
			color = ColorHelper.BLACK;
		}
		return color;
	}
	
	public String getColorName() {
		String color;
		switch (colorIndex) {
		case BLACK:
			color = "BLACK";
			break;
		case WHITE:
			color = "WHITE";
			break;
		case GREEN:
			color = "GREEN";
			break;
		case RED:
			color = "RED";
			break;
		case BLUE:
			color = "BLUE";
			break;
		case YELLOW:
			color = "YELLOW";
			break;
		default:
			color = "BLACK";
		}
		return color;
	}
	public float getStartAngle() {
		return startAngle;
	}
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}
	public float getEndAngle() {
		return endAngle;
	}
	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}
}
