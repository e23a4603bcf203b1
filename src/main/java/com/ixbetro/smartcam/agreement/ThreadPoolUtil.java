/*
 * Hands out two shared executors that are each created on the first request and reused afterwards:
 * a cached pool, which the activity uses for connecting, receiving and sending, and a scheduled
 * executor with two core threads.
 */
package com.ixbetro.smartcam.agreement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadPoolUtil {
    private static  ExecutorService instance = null;
    private ThreadPoolUtil() { }
    public static  ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = null;
    public static  ScheduledFuture<?> scheduledFuture=null;
    public static ScheduledThreadPoolExecutor getScheduledExecutorService() {
        if (scheduledThreadPoolExecutor == null) {
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(2);
        }
        return scheduledThreadPoolExecutor;
    }

    public static ExecutorService getInstance() {
        if (instance == null) {
            // A cached pool adds threads as needed, so a receive loop that never ends does not
            // hold up send tasks queued after it.
            instance = Executors.newCachedThreadPool();
        }
        return instance;
    }
}
