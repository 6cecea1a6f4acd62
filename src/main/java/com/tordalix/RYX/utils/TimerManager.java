/*
 * Wraps java.util.Timer so a processor runs once, or repeatedly, on a daemon thread.
 */
package com.tordalix.RYX.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a TimerProcessor on a timer thread after delaySec seconds, then every periodSec seconds
 * (once when no period is given). It can be started again after stopTimer.
 */
public class TimerManager {
	public interface TimerProcessor {
		void process();
	}

	private final TimerProcessor processor;
	private final int delaySec;
	private final int periodSec;
	private Timer timer;

	public TimerManager(TimerProcessor processor, int delaySec, int periodSec) {
		this.processor = processor;
		this.delaySec = delaySec;
		this.periodSec = periodSec;
	}

	public TimerManager(TimerProcessor processor, int delaySec) {
		this(processor, delaySec, 0);
	}

	public synchronized void startTimer() {
		// Cancelling the previous timer first means two startTimer calls never leave two schedules
		// running. A cancelled Timer cannot take new tasks, so a new one is made.
		stopTimer();
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				processor.process();
			}
		};
		if (periodSec > 0) {
			// Seconds become long milliseconds, so 3 and 10 give a 3000 ms delay and a 10000 ms
			// period.
			timer.schedule(task, delaySec * 1000L, periodSec * 1000L);
		} else {
			timer.schedule(task, delaySec * 1000L);
		}
	}

	public synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
