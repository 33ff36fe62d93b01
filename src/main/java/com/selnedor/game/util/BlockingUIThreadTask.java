package com.selnedor.game.util;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a callable on the UI thread and waits for its result; inline when already on the UI thread.
 * The fallback is returned when the callable throws or the wait is interrupted.
 */
public class BlockingUIThreadTask<T> {
    private final Activity activity;
    private final T fallback;
    private final Callable<T> callable;

    public BlockingUIThreadTask(final Activity activity, final T fallback, final Callable<T> callable) {
        this.activity = activity;
        this.fallback = fallback;
        this.callable = callable;
    }

    public T execute() {
        // Inline on the UI thread, since posting there and then waiting would block forever.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                // Catches every Exception, just as the posted path maps a throw to the fallback.
                return callable.call();
            } catch (final Exception e) {
                return fallback;
            }
        }
        final FutureTask<T> task = new FutureTask<>(callable);
        activity.runOnUiThread(task);
        try {
            // Waits with no timeout until the UI thread runs the task.
            return task.get();
        } catch (final ExecutionException e) {
            return fallback;
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that get() cleared when throwing.
            Thread.currentThread().interrupt();
            return fallback;
        }
    }
}
