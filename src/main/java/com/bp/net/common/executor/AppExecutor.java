/*
 * Singleton that is both a Context, wrapping the application context, and an Executor that
 * forwards every task to the shared thread pool.
 */
package com.bp.net.common.executor;

import android.content.ContextWrapper;

import com.bp.BpApplication;
import com.bp.util.ThreadPools;

import java.util.concurrent.Executor;

/**
 * The application context together with the shared background pool: loaders take it as their
 * context and run their work on it.
 */
public class AppExecutor extends ContextWrapper implements Executor {
    private static AppExecutor instance;

    private AppExecutor() {
        super(BpApplication.getAppContext());
    }

    public static synchronized AppExecutor getInstance() {
        if (instance == null) {
            instance = new AppExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        // Keeps no queue of its own: each command goes straight to the pool.
        ThreadPools.getExecutor().execute(command);
    }
}
