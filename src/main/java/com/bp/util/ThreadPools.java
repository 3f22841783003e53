/*
 * One fixed pool of four threads shared by the whole process; tasks beyond four wait in its
 * unbounded queue, and nothing here shuts it down.
 */
package com.bp.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool for loads that must stay off the main thread.
 */
public class ThreadPools {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static Executor getExecutor() {
        // Exposed as Executor so callers can submit tasks but not shut the pool down.
        return EXECUTOR;
    }
}
