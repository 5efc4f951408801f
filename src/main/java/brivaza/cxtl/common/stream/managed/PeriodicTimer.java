/*
 * Runs registered runnables repeatedly at their period, with all periods sharing one Timer thread.
 * register adds the runnable to its period's set and returns a Disposable that removes it again.
 * The period's task keeps running even after its set becomes empty.
 */
package brivaza.cxtl.common.stream.managed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.Disposable;

public final class PeriodicTimer {
	private static final Logger LOGGER = LoggerFactory.getLogger(PeriodicTimer.class);
	public static PeriodicTimer INSTANCE = new PeriodicTimer();

	// one scheduled task per distinct period, shared by all runnables registered with it
	private final Map<Long, Holder> holders = new ConcurrentHashMap<>();

	private PeriodicTimer() {}

	public synchronized Disposable register(final long period, final Runnable runnable) {
		final Holder holder = holders.computeIfAbsent(period, Holder::new);
		// The set holds each runnable instance once, so registering it twice runs it once per
		// tick, and disposing either handle removes it.
		holder.runnable.add(runnable);
		return () -> holder.runnable.remove(runnable);
	}

	private static class Holder {
		/**
		 * The Timer is static, so every period runs on the same thread and a slow runnable delays
		 * all the others.
		 */
		private static final Timer timer = new Timer();
		protected final Set<Runnable> runnable = Collections.newSetFromMap(new ConcurrentHashMap<>());

		Holder(long period) {
			// A delay of 0 starts the first run at once. An exception from one runnable is logged
			// and does not stop the rest.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					for (Runnable r : runnable) {
						try {
							r.run();
						} catch (Exception e) {
							LOGGER.error("Error running timer", e);
						}
					}
				}
			}, 0, period);
		}
	}
}
