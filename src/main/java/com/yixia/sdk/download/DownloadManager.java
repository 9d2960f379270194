/*
 * Runs DownloadTask downloads on a fixed pool and tracks each one by a tag the caller chooses.
 * download queues a FutureTask under the tag. The worker streams the response into a .part file
 * beside the target, reports progress through the DownloadListener, and renames the file into
 * place at the end. cancel interrupts a task by tag, and release cancels everything and drops the
 * pool.
 */
package com.yixia.sdk.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 按 tag 管理下载任务，同时最多 maxTasks 个，下载到任务给出的目录里。
 */
public class DownloadManager {
    public static final int ERROR_IO = 1;
    public static final int ERROR_HTTP = 2;

    private static DownloadManager instance;

    private Context context;
    private ExecutorService executor;
    /**
     * Maps each tag to its queued or running future. Entries remove themselves when the future
     * finishes.
     */
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void init(Context context, DownloadConfig config) {
        this.context = context.getApplicationContext();
        // The pool is created only once, so a later init with another config keeps the first pool
        // size until release clears it.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, config.getMaxTasks()));
        }
    }

    public void download(final DownloadTask task, final String tag, final DownloadListener listener) {
        if (executor == null) {
            init(context, new DownloadConfig());
        }
        listener.onWaiting();
        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                runTask(task, listener);
            }
        }, null) {
            // remove(tag, this) deletes the entry only if it still maps to this future, so a
            // finished earlier task does not drop a newer task queued under the same tag.
            @Override
            protected void done() {
                ((ConcurrentHashMap<String, Future<?>>) running).remove(tag, this);
            }
        };
        running.put(tag, future);
        executor.execute(future);
    }

    public void cancel(String tag) {
        Future<?> f = running.remove(tag);
        if (f != null) {
            // Interrupts a running worker. A task that has not started yet is never run, and no
            // listener call is made for it.
            f.cancel(true);
        }
    }

    private void runTask(DownloadTask task, DownloadListener listener) {
        listener.onStart2();
        File folder = task.getFolder();
        if (!folder.exists() && !folder.mkdirs()) {
            listener.onFailed2(new DownloadException(ERROR_IO, "can't create " + folder));
            return;
        }
        File target = new File(folder, String.valueOf(task.getName()));
        File part = new File(folder, task.getName() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.getUri()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                listener.onFailed2(new DownloadException(ERROR_HTTP, "HTTP " + code));
                return;
            }
            // getContentLength returns -1 when the server sends no length, and progress then
            // reports 0 percent throughout.
            long total = conn.getContentLength();
            listener.onConnected2(total, "bytes".equals(conn.getHeaderField("Accept-Ranges")));
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The interrupt is checked once per chunk, so a cancel takes effect after the
                    // current read returns.
                    if (Thread.currentThread().isInterrupted()) {
                        listener.onCanceled();
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 3 MB of a 12 MB body gives 3145728 * 100 / 12582912 = 25. The
                    // multiplication is done in long so that large files do not overflow.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    listener.onProgress2(done, total, percent);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                listener.onFailed2(new DownloadException(ERROR_IO, "can't rename " + part));
                return;
            }
            listener.onCompleted2();
        } catch (IOException e) {
            listener.onFailed2(new DownloadException(ERROR_IO, e.getMessage(), e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * After release, the next download rebuilds the pool through init, using the stored context
     * and a default config.
     */
    public void release() {
        for (Future<?> f : running.values()) {
            f.cancel(true);
        }
        running.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
