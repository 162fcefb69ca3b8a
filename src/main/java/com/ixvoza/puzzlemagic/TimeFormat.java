/*
 * Formats milliseconds as zero-padded minutes and seconds; e.g. 125000 gives 02:05.
 */
package com.ixvoza.puzzlemagic;

public class TimeFormat {

	public static String formatTime(long ms) {
		ms /= 1000;
		int m = (int)(ms / 60); ms %= 60;
		int s = (int)ms;
		return String.format("%02d:%02d", m, s);
	}
}
