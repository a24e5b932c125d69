package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility class for thread management and execution
 */
public final class ThreadUtils {
    /**
     * Single thread executor
     */
    private static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    
    /**
     * Fixed thread pool sized at twice the number of available processors
     */
    private static final ExecutorService poolExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    
    /**
     * Handler for main/UI thread operations
     * Used to execute tasks on the main thread
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates and starts a new thread for the given runnable
     * Use when you need a dedicated thread for an operation
     * 
     * @param runnable The task to execute in new thread
     */
    public static final void runInNewThread(Runnable runnable) {
        // Each call creates a fresh, unpooled thread. Nothing limits how many run at once.
        new Thread(runnable).start();
    }

    /**
     * Either runs the task immediately if on main thread,
     * or posts it to the main thread queue
     * Ensures task runs on main thread
     * 
     * @param runnable The task to execute on main thread
     */
    public static final void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs synchronously, before this method returns. From any
        // other thread it is queued and runs later, with no ordering against the caller's
        // following code.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }
}
