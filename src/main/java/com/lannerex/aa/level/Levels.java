/*
 * Wraps a list of Level objects behind a getter and setter.
 */
package com.lannerex.aa.level;

import java.util.List;

public class Levels {

	private List<Level> levels;

	public List<Level> getLevels() {
		return levels;
	}

	public void setLevels(List<Level> levels) {
		this.levels = levels;
	}
}
