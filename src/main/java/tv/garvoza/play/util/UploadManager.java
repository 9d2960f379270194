/*
 * Runs one multipart upload at a time through a lazily built OkHttpClient and reports to an
 * UploadCallback on the main thread. upload and startUploadForVideo call init, build their form
 * and pass it to startUpload. startUpload cancels any earlier call, wraps the body in ProgressBody
 * and enqueues it. currentCall is the shared state: it is set before enqueue, cleared by finish or
 * cancelUpload, and every access to it is synchronized. A successful answer's data object goes to
 * a ResultHandler that picks the success method.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valvivio.framework.FrameworkConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.VideoBean;

/**
 * 视频上传：直播录屏、本地视频，一次只传一个
 */
public class UploadManager {

    private static final String TAG = "UploadManager";
    private static final UploadManager instance = new UploadManager();

    /**
     * Every callback is posted here, so UploadCallback code runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first init. startUpload needs it, so both upload methods call init first.
     */
    private OkHttpClient client;
    private Context context;
    private Call currentCall;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two first calls cannot build two clients. The context is replaced on
     * each call, but the client, with its 15 s connect and 60 s read and write timeouts, is kept.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * 离开直播间时取消未完成的上传
     */
    public void release(Context context) {
        // The context is not used. A call canceled before its response still ends with onCancel
        // through its own callback.
        cancelUpload();
    }

    /**
     * 上传直播录屏
     */
    public void upload(Context context, LiveBean liveBean, String videoPath, String coverPath, String filename,
                       int duration, String description, final UploadCallback callback) {
        init(context);
        // A running upload is kept: onBusy is posted and nothing is sent. startUploadForVideo has
        // no such check and replaces a running upload instead.
        if (isUploading()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onBusy();
                }
            });
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("memberid", String.valueOf(MemberBean.getInstance().getMemberid()))
                .addFormDataPart("scid", liveBean == null ? "" : String.valueOf(liveBean.getScid()))
                .addFormDataPart("filename", filename == null ? "" : filename)
                .addFormDataPart("duration", String.valueOf(duration))
                .addFormDataPart("desc", description == null ? "" : description);
        // Only the video is attached; addFile skips a path that is empty or does not exist.
        addFile(builder, "file", videoPath);
        startUpload("/upload/api/record", builder.build(), new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                callback.onSuccess(data.optString("url"), data.optString("recordid"),
                        data.optLong("zypid"), data.optString("videotype"));
            }
        }, callback);
    }

    /**
     * 上传本地视频: 视频文件和封面图
     */
    public void startUploadForVideo(Context context, VideoBean video, String name, String videoPath, String coverPath,
                                    int type, String title, final UploadCallback callback) {
        init(context);
        // _secdata comes from RequestTask.getSecData, and duration is "0" when there is no
        // VideoBean.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("memberid", String.valueOf(MemberBean.getInstance().getMemberid()))
                .addFormDataPart("_secdata", RequestTask.getSecData())
                .addFormDataPart("name", name == null ? "" : name)
                .addFormDataPart("title", title == null ? "" : title)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("duration", video == null ? "0" : String.valueOf(video.getVideo_duration()));
        addFile(builder, "file", videoPath);
        // The cover is a second file part; either part can be absent.
        addFile(builder, "cover", coverPath);
        startUpload("/upload/api/video", builder.build(), new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                callback.onComplete(data.optString("cover"), data.optString("url"),
                        data.optLong("duration"), data.optString("scid"));
            }
        }, callback);
    }

    public synchronized boolean isUploading() {
        return currentCall != null;
    }

    public synchronized void cancelUpload() {
        // The canceled call's own callback still runs and reports onCancel, but finish no longer
        // matches it.
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    /**
     * 停止当前上传，可以重新上传
     */
    public void pauseUpload() {
        // Nothing is kept for resuming: the next upload builds a new body and sends each file from
        // the start.
        cancelUpload();
    }

    private void addFile(MultipartBody.Builder builder, String name, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            // The file part streams from disk when the request is written, not when it is built.
            builder.addFormDataPart(name, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
    }

    private synchronized void startUpload(String path, RequestBody body, final ResultHandler handler,
                                          final UploadCallback callback) {
        // Cancels first, so at most one call is tracked; the replaced call reports onCancel to its
        // own callback.
        cancelUpload();
        RequestBody progressBody = new ProgressBody(body, callback);
        Request request = new Request.Builder().url(FrameworkConfig.serverAddress + path).post(progressBody).build();
        final Call call = client.newCall(request);
        // Stored before enqueue, so isUploading is already true when this method returns.
        currentCall = call;
        // Posted before enqueue, so on the main thread onStart precedes every onProgress of the
        // same upload.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                Log.w(TAG, "upload failed", e);
                // finish gets the captured call, so a newer upload's currentCall is not cleared.
                finish(call);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel gives only onCancel; a network error gives onFailure and then
                        // onFail.
                        if (c.isCanceled()) {
                            callback.onCancel();
                        } else {
                            callback.onFailure();
                            callback.onFail();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // Cleared before the body is read, so a new upload can start while this answer is
                // parsed.
                finish(call);
                JSONObject data = null;
                try {
                    // Success needs an HTTP 2xx status, a JSON body and result equal to 1.
                    // Otherwise data stays null, as with {"result":0}, a 500 status or a missing
                    // data object.
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject o = new JSONObject(response.body().string());
                        if (o.optInt("result") == 1) {
                            data = o.optJSONObject("data");
                        }
                    }
                } catch (Exception e) {
                    // A body that is not JSON or cannot be read ends as a failure, not as a thrown
                    // exception.
                    Log.w(TAG, "upload answer", e);
                } finally {
                    response.close();
                }
                final JSONObject result = data;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            handler.onResult(result);
                        } else {
                            // A server-side failure gives onFailure and then onError.
                            callback.onFailure();
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    private synchronized void finish(Call call) {
        if (currentCall == call) {
            currentCall = null;
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Lets each upload kind map the data object to its own success method.
     */
    private interface ResultHandler {
        void onResult(JSONObject data);
    }

    /**
     * 上传进度（百分比）
     */
    private class ProgressBody extends RequestBody {

        private final RequestBody body;
        private final UploadCallback callback;

        ProgressBody(RequestBody body, UploadCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Length of the wrapped multipart body; when it is unknown or zero, no progress is
            // posted.
            final long total = contentLength();
            // A new counting sink is made for each writeTo, so if OkHttp writes the body again the
            // count starts from zero.
            Sink counting = new ForwardingSink(sink) {
                long written;
                // Starts at -1 so the first computed percent, even 0, is posted.
                long lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        // Integer percent: 512,000 of 2,048,000 bytes gives 25. Posting only on
                        // change limits one write to at most 101 posts.
                        final long percent = written * 100 / total;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(percent);
                                }
                            });
                        }
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            // The flush pushes the last buffered bytes through the counting sink, so the final
            // percent is posted and all the data reaches the request.
            buffered.flush();
        }
    }

    /**
     * 上传回调，在主线程，按需覆盖
     */
    public abstract static class UploadCallback {

        /**
         * All methods are empty defaults. onStart is posted once for each upload that actually
         * starts.
         */
        public void onStart() {
        }

        /**
         * @param progress 0-100
         */
        public void onProgress(long progress) {
        }

        /** 直播录屏上传成功 */
        public void onSuccess(String url, String recordId, Long zypid, String videotype) {
        }

        /** 本地视频上传成功: 封面地址, 视频地址, 时长, 上传的 scid */
        public void onComplete(String cover, String url, Long duration, String scid) {
        }

        /** 网络失败或服务端失败 */
        public void onFailure() {
        }

        /** 网络失败，可以重传 */
        public void onFail() {
        }

        /** 服务端拒绝 */
        public void onError() {
        }

        /** 已有录屏在上传，这次没有开始 */
        public void onBusy() {
        }

        /** 上传被取消 */
        public void onCancel() {
        }
    }
}
