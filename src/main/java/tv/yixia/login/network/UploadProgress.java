/*
 * Turns the byte counts reported during an upload into whole percentages and reports each new
 * value once.
 */
package tv.yixia.login.network;

import tv.garvoza.base.security.DownloadProgressListener;

/**
 * 把上传写出的字节换算成百分比
 */
public abstract class UploadProgress implements DownloadProgressListener {
    private long total;
    private long sent;
    private int lastPercent = -1;

    public abstract void onPercent(int percent);

    @Override
    public void onTotalSize(long totalSize) {
        total = totalSize;
        sent = 0;
    }

    @Override
    public void onProgressChanged(long progress) {
        sent += progress;
        // Each call adds a delta. For example, with a total of 200, deltas of 50 and 50 report 25
        // and then 50; a zero total reports 0.
        int percent = total > 0 ? (int) (sent * 100 / total) : 0;
        if (percent != lastPercent) {
            lastPercent = percent;
            onPercent(Math.min(percent, 100));
        }
    }

    @Override
    public void onFinish(boolean success) {
    }
}
