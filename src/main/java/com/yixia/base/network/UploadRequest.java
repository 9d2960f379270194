package com.yixia.base.network;

import com.yixia.base.network.bean.NameValuePair;

import java.io.File;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * A multipart upload run by HttpManager.upload: the params and files (form field to local path,
 * or the single getFile() under "file") go to getUrl(); progress is the bytes sent so far.
 */
public interface UploadRequest {

    String getUrl();

    List<NameValuePair> getParams();

    Map<String, String> getHeaders();

    Map<String, String> getFiles();

    File getFile();

    boolean isUpload();

    boolean isPost();

    /** Runs on HttpManager's worker when true, else on the calling thread. */
    boolean isAsync();

    String getVersion();

    String getSource();

    String getExtra();

    void setTotalSize(long size);

    void onProgress(long progressSize);

    /** The server's answer; not called when the upload failed. */
    void onResponse(Reader reader) throws Exception;

    /** Last call, after success or failure. */
    void onComplete();
}
