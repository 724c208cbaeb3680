/*
 * Holds one process-wide pool of at most ten threads, created when the class loads and handed out
 * through getExecutor as an ExecutorService wrapper. The wrapper passes every call to the pool and
 * logs rejections: execute also reports them and swallows the error, while invokeAll, invokeAny
 * and submit log them and rethrow. Pool threads get a lowered priority, a cloudcode name and an
 * uncaught-exception handler that logs and reports crashes.
 */
package com.alibaba.sdk.android.cloudcode.util;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.logger.ILog;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskExecutor {

	/**
	 * Counter for thread names, giving cloudcode0, cloudcode1 and so on in creation order.
	 */
	private static int threadCount = 0;
	private static ILog log = CloudCodeLog.getLogger(TaskExecutor.class);
	private static ExecutorService executor = createExecutor();

	public static ExecutorService getExecutor() {
		return executor;
	}

	private static ExecutorService createExecutor() {

		// With no core threads and a SynchronousQueue, no task waits in a queue: it runs on an
		// idle thread or on a new one, up to ten, and an eleventh concurrent task is rejected by
		// AbortPolicy with RejectedExecutionException. Idle threads end after three seconds.
		final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 10, 3L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "cloudcode" + (threadCount++));
				// One below normal, that is priority 4.
				thread.setPriority(Thread.NORM_PRIORITY - 1);
				thread.setUncaughtExceptionHandler(new ThreadExceptionHandler());
				return thread;
			}
		}, new ThreadPoolExecutor.AbortPolicy());

		return new ExecutorService() {

			@Override
			public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
				return pool.awaitTermination(timeout, unit);
			}

			@Override
			public void execute(Runnable command) {
				// A rejected Runnable is dropped here after logging and reporting, so callers of
				// execute never see the rejection.
				try {
					pool.execute(command);
				} catch (Throwable e) {
					log.e("too many request ?", e);
					ErrorReporter.report(e);
				}
			}

			@Override
			public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
				try {
					return pool.invokeAll(tasks);
				} catch (RejectedExecutionException e) {
					log.e("too many request ?", e);
					throw e;
				}
			}

			@Override
			public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
				try {
					return pool.invokeAll(tasks, timeout, unit);
				} catch (RejectedExecutionException e) {
					log.e("too many request ?", e);
					throw e;
				}
			}

			@Override
			public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws ExecutionException, InterruptedException {
				try {
					return pool.invokeAny(tasks);
				} catch (RejectedExecutionException e) {
					log.e("too many request ?", e);
					throw e;
				}
			}

			@Override
			public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout,
			                       TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
				try {
					return pool.invokeAny(tasks, timeout, unit);
				} catch (RejectedExecutionException e) {
					log.e("too many request ?", e);
					throw e;
				}
			}

			@Override
			public boolean isShutdown() {
				return pool.isShutdown();
			}

			@Override
			public boolean isTerminated() {
				return pool.isTerminated();
			}

			@Override
			public void shutdown() {
				// Every caller of getExecutor shares this pool, so after a shutdown all later
				// submissions fail for all of them.
				pool.shutdown();
			}

			@Override
			public List<Runnable> shutdownNow() {
				return pool.shutdownNow();
			}

			@Override
			public Future<?> submit(Runnable task) {
				// A task passed to submit keeps its exception in the returned Future, so only
				// Runnables given to execute reach the thread's uncaught-exception handler.
				try {
					return pool.submit(task);
				} catch (RejectedExecutionException e) {
					log.e("too many request ?", e);
					throw e;
				}
			}

			@Override
			public <T> Future<T> submit(Runnable task, T result) {
				try {
					return pool.submit(task, result);
				} catch (RejectedExecutionException e) {
					log.e("too many request ?", e);
					throw e;
				}
			}

			@Override
			public <T> Future<T> submit(Callable<T> task) {
				try {
					return pool.submit(task);
				} catch (RejectedExecutionException e) {
					log.e("too many request ?", e);
					throw e;
				}
			}
		};
	}

	/**
	 * Logs the thread name and the error, prints the trace and reports a crash; its own failures
	 * are caught, so the handler never throws.
	 */
	private static class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			try {
				String threadName = t.getName();
				log.e("Catch an uncaught exception, " + threadName + ", error message: " + e.getMessage(), e);
				e.printStackTrace();
				ErrorReporter.reportCrash(e);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
}
