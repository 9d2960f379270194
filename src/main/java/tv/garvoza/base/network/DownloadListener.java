package tv.garvoza.base.network;

import tv.garvoza.base.security.DownloadProgressListener;

/**
 * Hears a file download (DownloadRequest.download) as it goes: the total size, the bytes read so
 * far and the end.
 */
public interface DownloadListener extends DownloadProgressListener {
}
