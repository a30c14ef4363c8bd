/*
 * Mutable bean for one level: its number, the wheel set-up it is played with, and the player's
 * progress on it. ChooseLevel reads the number, unlock flag and star count to pick each button's
 * colour and to decide whether tapping it opens the game. No setter checks its input.
 */
package com.lannerex.aa.level;

import com.badlogic.gdx.math.Interpolation;

import java.util.List;

public class Level {

	private int level;
	private float  wheelSpeed; 
	private boolean wheelDir; 
	private float[] wheelBalls;
	private int balls;
	private Interpolation wheelMode;
	private String message;
	private List<WheelRayColor> wheelColors ;
	private int wheelMaxTurns;
	
	/**
	 * When false, ChooseLevel adds no click listener, so the level's button does nothing when
	 * tapped.
	 */
	private boolean unlock;
	/**
	 * ChooseLevel always draws three stars and tints the first `stars` of them, so any value above
	 * three looks the same as three.
	 */
	private int stars;
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public float getWheelSpeed() {
		return wheelSpeed;
	}
	public void setWheelSpeed(float wheelSpeed) {
		this.wheelSpeed = wheelSpeed;
	}
	public boolean getWheelDir() {
		return wheelDir;
	}
	public void setWheelDir(boolean wheelDir) {
		this.wheelDir = wheelDir;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to it change this level.
	 */
	public float[] getWheelBalls() {
		return wheelBalls;
	}
	public void setWheelBalls(float[] wheelBalls) {
		this.wheelBalls = wheelBalls;
	}
	public int getBalls() {
		return balls;
	}
	public void setBalls(int balls) {
		this.balls = balls;
	}
	public Interpolation getWheelMode() {
		return wheelMode;
	}
	public void setWheelMode(Interpolation wheelMode) {
		this.wheelMode = wheelMode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<WheelRayColor> getWheelColors() {
		return wheelColors;
	}
	public void setWheelColors(List<WheelRayColor> wheelColors) {
		this.wheelColors = wheelColors;
	}
	public int getWheelMaxTurns() {
		return wheelMaxTurns;
	}
	public void setWheelMaxTurns(int wheelMaxTurns) {
		this.wheelMaxTurns = wheelMaxTurns;
	}
	public boolean isUnlock() {
		return unlock;
	}
	public void setUnlock(boolean unlock) {
		this.unlock = unlock;
	}
	public int getStars() {
		return stars;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
}
