package com.daltalix.ui.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool the SDK runs its loading tasks on. After shutdown the next execute makes a new
 * pool, so the SDK can be released and used again.
 */
public class ThreadPoolManager {

	private static final int POOL_SIZE = 5;
	private static ThreadPoolManager instance = null;
	private ExecutorService pool;

	private ThreadPoolManager() {
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public synchronized void execute(Runnable task) {
		if (pool == null || pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(POOL_SIZE);
		}
		pool.execute(task);
	}

	public synchronized void shutdown() {
		if (pool != null) {
			pool.shutdown();
			pool = null;
		}
	}
}
