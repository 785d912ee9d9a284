/*
 * Thread helpers built on static state. There is a lazily created fixed-size pool for background
 * work, a separate lazily created single-thread executor returned by getExecutor, and one
 * main-looper Handler for posting to the UI thread. invokeInBackground starts the pool on first
 * use and drops work once its 50-slot queue is full. BackgroundTask joins the two sides: it runs a
 * Callable on a pool thread and hands the result to an MRGSAction on the UI thread.
 */
package games.my.mrgs.utils;

import android.os.Handler;
import android.os.Looper;

import games.my.mrgs.MRGSLog;

import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MRGSThreadUtil {
    private static final String LOG_PREFIX = "[ThreadPool] ";
    private static final int POOL_ALIVE_TIME_SEC = 5;
    private static final int POOL_CORE_SIZE;
    private static final int POOL_MAX_SIZE;
    private static final int QUEUE_CAPACITY = 50;
    private static ExecutorService mBackgroundExecutor = null;
    private static ThreadPoolExecutor mExecutor = null;
    /**
     * Bound to the main looper when the class loads, so the class can first be touched from any
     * thread.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    // Runs the callable in the background and delivers its result (or null on failure) on the UI thread.
    public static final class BackgroundTask<T> implements Runnable {
        public final Callable<T> callable;
        public final MRGSAction<T> action;

        public BackgroundTask(Callable<T> callable, MRGSAction<T> action) {
            this.callable = callable;
            this.action = action;
        }

        public final void run() {
            try {
                final T result = this.callable.call();
                // The action is always posted, so it runs on a later main-loop turn even when the
                // task itself started there.
                MRGSThreadUtil.uiHandler.post(() -> action.call(result));
            } catch (Exception e) {
                MRGSLog.error("MRGSThreadUtil error", e);
                // Failures reach the action as null, so a callable that returns null looks the
                // same as one that threw.
                MRGSThreadUtil.uiHandler.post(() -> action.call(null));
            }
        }
    }

    static {
        // Core and maximum size both equal the CPU count, for example 8 threads on 8 cores; with
        // core equal to max, the 5-second keep-alive never shrinks the pool.
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        POOL_CORE_SIZE = availableProcessors;
        POOL_MAX_SIZE = availableProcessors;
    }

    /**
     * Separate from the pool: tasks submitted here run one at a time, in submission order.
     */
    public static synchronized ExecutorService getExecutor() {
        if (mBackgroundExecutor == null) {
            mBackgroundExecutor = Executors.newSingleThreadExecutor();
        }
        return mBackgroundExecutor;
    }

    public static synchronized boolean initThreadPool() {
        if (mExecutor != null) {
            return true;
        }
        try {
            // With a bounded 50-slot queue and no extra threads above core, a task arriving when
            // every thread is busy and the queue is full is rejected by the default abort policy.
            mExecutor = new ThreadPoolExecutor(POOL_CORE_SIZE, POOL_MAX_SIZE, POOL_ALIVE_TIME_SEC, TimeUnit.SECONDS, new ArrayBlockingQueue(QUEUE_CAPACITY));
            return true;
        } catch (Throwable th) {
            MRGSLog.error("[ThreadPool] Thread pool Init failed", th);
            return false;
        }
    }

    public static void invokeInBackground(Runnable runnable) {
        // Checking the remaining capacity first drops the task with a log instead of letting
        // execute reject it. With 8 busy threads and 50 queued tasks, the next task is dropped.
        if (!initThreadPool() || mExecutor.getQueue().remainingCapacity() <= 0) {
            MRGSLog.error("[ThreadPool] Thread pool blocking queue is full. Something went wrong...");
            return;
        }
        mExecutor.execute(runnable);
        MRGSLog.d(String.format(Locale.ENGLISH, "[ThreadPool] Current size: %d. Active threads count: %d. Blocking queue remaining capacity: %d", mExecutor.getPoolSize(), mExecutor.getActiveCount(), mExecutor.getQueue().remainingCapacity()));
    }

    @Deprecated
    public static void invokeInUiThread(Runnable runnable) {
        // Creates a new Handler on each call and always posts, even from the main thread, unlike
        // runOnUiThread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; on other threads it
        // is only queued.
        if (isMainThread()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public static void sleepSilently(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            MRGSLog.error("[ThreadPool]  sleep exception", e);
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
        }
    }

    public static <T> void invokeInBackground(Callable<T> callable, MRGSAction<T> action) {
        // If the pool drops the wrapped task, the action is never called.
        invokeInBackground(new BackgroundTask<>(callable, action));
    }
}
