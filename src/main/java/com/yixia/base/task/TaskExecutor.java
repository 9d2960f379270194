package com.yixia.base.task;

import com.yixia.base.log.StatLogger;
import com.yixia.base.statistics.StatisticsReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务
 */
public class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Puts the reporter to work: the statistics events of the app go to it from now on.
     */
    public static void execute(StatisticsReporter reporter) {
        StatLogger.setReporter(reporter);
    }
}
