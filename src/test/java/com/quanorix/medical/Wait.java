package com.quanorix.medical;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until the app's network and background work has given the expected result.
 */
public final class Wait {

    public static void until(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15_000;
        while (true) {
            // Runs everything posted so far, including callbacks that network threads have handed
            // to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met exactly at the deadline still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The sleep gives background threads time to make progress between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper once every AsyncTask started so far has done its background part. */
    public static void forAsyncTasks() throws Exception {
        final FutureTask<Void> done = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs one task at a time, in order, so this empty task finishes only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(15, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, so it runs only here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
