package tv.garvoza.base.security;

/**
 * Progress of a download or an upload. Callbacks come on the transfer thread.
 */
public interface DownloadProgressListener {

    void onTotalSize(long totalSize);

    /**
     * Downloads report the bytes read so far; uploads report the bytes written since the last call.
     */
    void onProgressChanged(long progress);

    void onFinish(boolean success);
}
