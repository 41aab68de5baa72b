/*
 * A plain data holder with public fields. Background and foreground colours are split into
 * separate red, green, blue and alpha ints, each 0 until set.
 */
package com.adsmogo.model.obj;

/**
 * The "extra" part of a configuration: rotation, colours and update hints.
 */
public class Extra {
	public int cycleTime;
	public int locationOn;
	public int transition;
	public int improveClick;
	public int closeAdOn;
	public int adFirst;
	public int version;
	public int SDKversion;
	public int bgRed;
	public int bgGreen;
	public int bgBlue;
	public int bgAlpha;
	public int fgRed;
	public int fgGreen;
	public int fgBlue;
	public int fgAlpha;
	public String timestamp;
	public String packageName;
}
