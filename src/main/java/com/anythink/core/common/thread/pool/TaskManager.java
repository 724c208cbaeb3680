/*
 * Runs tasks on one shared cached thread pool, which creates threads as needed and reuses idle
 * ones. execute returns without waiting for the task.
 */
package com.anythink.core.common.thread.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static final TaskManager instance = new TaskManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
