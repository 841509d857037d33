/*
 * Gives each new thread a numbered name; the AtomicInteger keeps the numbers distinct even when
 * threads are created at the same time.
 */
package cn.velberia.mobilekit.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads by number, "BackgroundTask #1" onwards.
 */
final class TaskThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public final Thread newThread(Runnable runnable) {
		// getAndIncrement returns the old value, so the first thread is #1 and the next #2.
		return new Thread(runnable, "BackgroundTask #" + count.getAndIncrement());
	}
}
