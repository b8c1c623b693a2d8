/*
 * Keeps two listener lists, one for score-wall events and one for roulette results, and passes
 * each notification to every listener in its list, in the order they were added. The static
 * instance field is how other classes reach a shared hub; nothing in this class sets it.
 */
package com.daltalix.ui.ui.util;

import com.daltalix.ui.dao.util.DevScoreWallListListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 监听类
 */
public class ListenerHub {
	public static ListenerHub instance = null;

	private List scoreWallListeners = null;
	private List rouletteListeners = null;

	public ListenerHub() {
		scoreWallListeners = new ArrayList();
		rouletteListeners = new ArrayList();
	}

	/**
	 * ArrayList keeps duplicates, so a listener added twice is called twice, and remove drops only
	 * one copy.
	 */
	public void addScoreWallListener(DevScoreWallListListener l) {
		scoreWallListeners.add(l);
	}

	public void removeScoreWallListener(DevScoreWallListListener l) {
		scoreWallListeners.remove(l);
	}

	public void addRouletteListener(DevRouletteListener l) {
		rouletteListeners.add(l);
	}

	/**
	 * Calls score-wall listeners in registration order on the caller's thread.
	 */
	public void notifyScoreWallListeners(String pkg, int whichGroup, int destination, boolean getScore) {
		Iterator it = scoreWallListeners.iterator();
		while (it.hasNext()) {
			DevScoreWallListListener l = (DevScoreWallListListener) it.next();
			l.onPackageInstalled(pkg, whichGroup, destination, getScore);
		}
	}

	public void notifyRouletteListeners(String result) {
		// A listener that adds or removes listeners from inside its callback makes the iterator
		// throw ConcurrentModificationException; the same holds for the score-wall loop.
		Iterator it = rouletteListeners.iterator();
		while (it.hasNext()) {
			DevRouletteListener l = (DevRouletteListener) it.next();
			l.onRouletteListener(result);
		}
	}
}
