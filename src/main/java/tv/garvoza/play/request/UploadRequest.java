/*
 * Uploads one image file as a multipart form together with the current member id, reports byte
 * progress while the body is written, and reads the image URL from the JSON reply. Progress and
 * the final result are both posted through one main-looper Handler, so onProgress and onFinish run
 * on the main thread even though OkHttp writes and answers on its own threads. Subclasses
 * implement onFinish and may override onProgress.
 */
package tv.garvoza.play.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valvivio.framework.FrameworkConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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

import tv.garvoza.base.bean.MemberBean;

/**
 * 上传私信图片，结果在主线程回调
 */
public abstract class UploadRequest {

    private static final String PATH = "/upload/api/image";
    private static OkHttpClient client;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param success    是否成功
     * @param requestUrl 上传地址
     * @param url        图片地址
     */
    public abstract void onFinish(boolean success, String requestUrl, String url);

    /**
     * @param progress 0-100
     */
    public void onProgress(int progress) {
    }

    public void upload(String path) {
        final String requestUrl = FrameworkConfig.serverAddress + PATH;
        File file = new File(path);
        if (!file.exists()) {
            // A missing file never contacts the server; the failure is still posted, so onFinish
            // arrives later on the main thread, not inside upload.
            finish(false, requestUrl, null);
            return;
        }
        // The part is always labeled image/jpeg, whatever the file's real format.
        final RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("memberid", String.valueOf(MemberBean.getInstance().getMemberid()))
                .addFormDataPart("file", file.getName(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return fileBody.contentType();
                    }

                    @Override
                    public long contentLength() throws IOException {
                        return fileBody.contentLength();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // total > 0 below covers both a zero and a negative length, so progress
                        // reports 0 instead of dividing by it.
                        final long total = contentLength();
                        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                            // The counter lives in the sink created by each writeTo call, so a
                            // repeated write starts again from 0.
                            long written;

                            @Override
                            public void write(Buffer source, long byteCount) throws IOException {
                                super.write(source, byteCount);
                                written += byteCount;
                                // Percent is computed in long arithmetic before narrowing, e.g.
                                // 50000 of 200000 bytes gives 5000000 / 200000 = 25.
                                final int progress = total > 0 ? (int) (written * 100 / total) : 0;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onProgress(progress);
                                    }
                                });
                            }
                        });
                        fileBody.writeTo(counting);
                        // Without this flush, bytes still held in the Okio buffer would not reach
                        // the request sink and the body would be cut short.
                        counting.flush();
                    }
                })
                .build();
        getClient().newCall(new Request.Builder().url(requestUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("UploadRequest", "upload failed", e);
                finish(false, requestUrl, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String url = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject o = new JSONObject(response.body().string());
                        // Only a JSON result of 1 with an object under data counts; any other
                        // shape leaves url null.
                        if (o.optInt("result") == 1 && o.optJSONObject("data") != null) {
                            url = o.optJSONObject("data").optString("url", null);
                        }
                    }
                } catch (Exception e) {
                    Log.w("UploadRequest", "upload answer", e);
                } finally {
                    response.close();
                }
                // Success is decided only by having a URL, e.g. HTTP 200 with result 0 reports
                // false.
                finish(url != null, requestUrl, url);
            }
        });
    }

    private void finish(final boolean success, final String requestUrl, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFinish(success, requestUrl, url);
            }
        });
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Timeouts are 15 seconds to connect, 60 to write the body and 30 to read the reply,
            // shared by every upload.
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
