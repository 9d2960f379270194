package com.valvivio.framework.download;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.NetworkResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads url into file. The result's data is the file.
 */
public class FileDownloadRequest extends NetworkRequest<File> {

    private final String url;
    private final File file;

    public FileDownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    public void parseResponse(Reader reader) {
    }

    /**
     * A plain GET of the file; the app's params stay off outside hosts.
     */
    @Override
    protected Request buildRequest() {
        return new Request.Builder().url(url).get().build();
    }

    /** Size of the file, when the server tells it. */
    public void onTotalLength(long size) {
    }

    /** Bytes written since the last call. */
    public void onProgress(long offset) {
    }

    @Override
    protected NetworkResult onResponse(Response httpResponse) throws Exception {
        long length = httpResponse.body().contentLength();
        if (length > 0) {
            onTotalLength(length);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = httpResponse.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                onProgress(read);
            }
        } finally {
            out.close();
            in.close();
        }
        return new NetworkResult(true, httpResponse.code(), null, file);
    }
}
