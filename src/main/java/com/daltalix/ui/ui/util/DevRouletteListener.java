/*
 * Callback through which ListenerHub hands a roulette result string to each registered listener.
 */
package com.daltalix.ui.ui.util;

public interface DevRouletteListener {

	public void onRouletteListener(String result);
}
