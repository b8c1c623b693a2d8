/*
 * Holds one process-wide, mutable integer counter that starts at zero.
 */
package com.daltalix.ui.util;

public class ScoreCounter {
	public static int count = 0;
}
