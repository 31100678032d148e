/*
 * Runs AsyncTask instances on one static thread pool shared by every caller, rather than
 * AsyncTask's built-in executors. executeOnPool starts the task with the given params and returns
 * the same task, so the caller keeps a handle for cancel or get.
 */
package me.lannolix.client.async;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    /**
     * Sizing example: the first 3 tasks each get a core thread; the next 10 wait in this queue;
     * only once it is full do extra threads start, up to 10 in total, so 20 tasks can be in
     * flight. The 21st makes the default abort policy throw RejectedExecutionException out of
     * executeOnPool. Extra threads idle for 1 second exit.
     */
    private static final BlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<>(MAXIMUM_POOL_SIZE);

    private static final ThreadFactory threadFactory = new NamedThreadFactory();

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT, workQueue, threadFactory);

    private TaskExecutor() {}

    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeOnPool(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(executor, params);
        return task;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter starts at 1 and only grows, so names run "#1", "#2", and so on, and a
            // number is not reused after an idle thread exits.
            return new Thread(runnable, "AsyncTask #" + threadCounter.getAndIncrement());
        }
    }

}
