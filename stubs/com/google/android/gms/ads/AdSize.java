/*
 * Stand-in for Google Mobile Ads' AdSize, which is not served here. Sizes are in dp; a width of
 * -1 fills the width it is given.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
