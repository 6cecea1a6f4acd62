/*
 * Clears initMap after M2Activity's onCreate, as M3Activity does, and owns a four-thread pool for
 * the screen's tasks.
 */
package com.tordalix.RYX;

import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base for the camera map screens: M2Activity's location handling, the screen looks up its own
 * map, and its tasks run in parallel on a small pool.
 */
public class M4Activity extends M2Activity {
	/**
	 * Shut down in onDestroy. After that the pool takes no new tasks, but tasks already queued
	 * still run.
	 */
	protected final ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(4);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMap = false;
	}

	@Override
	protected void onDestroy() {
		LIMITED_TASK_EXECUTOR.shutdown();
		super.onDestroy();
	}
}
