package tv.garvoza.base.security;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valvivio.framework.FrameworkConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.garvoza.base.bean.ResponseBean;

/**
 * One call to the app's server. The subclass names the path, parses the answer into responseBean
 * in onRequestResult (on the worker thread) and gets onFinish on the main thread with the
 * envelope's result, msg and data.
 */
public abstract class RequestTask<T> {

    private static final String TAG = "RequestTask";

    private static final String NETWORK_ERROR = "网络不给力，请稍后重试";

    /** The result code that callers read as "no answer" (they show their network view for it). */
    public static final int NO_ANSWER = 4111;

    /** Unread message total, taken from the last answer that carried ext.message. */
    public static int msgTotal;

    private static OkHttpClient client;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected ResponseBean<T> responseBean;
    protected Gson gson = new Gson();

    private final Map<String, String> extraParams = new HashMap<>();

    public abstract String getPath();

    public abstract void onRequestResult(String result);

    /**
     * The answer, on the main thread: the envelope's result as success, its msg and its data.
     * By default handed on to handleResult.
     */
    public void onFinish(boolean success, String message, T data) {
        handleResult(success, message, data);
    }

    /**
     * Where the answer arrives when onFinish is not overridden.
     */
    public void handleResult(boolean success, String message, T data) {
    }

    public String getRequestUrl() {
        return FrameworkConfig.serverAddress + getPath();
    }

    /**
     * The session token the server knows the member by; sent with every request as _secdata.
     */
    public static String getSecData() {
        return SecDataHelper.getSecData();
    }

    /**
     * The envelope's result code of the last answer, 0 before one came.
     */
    public int getResult() {
        return responseBean != null ? responseBean.getResult() : 0;
    }

    /**
     * Adds a parameter sent with the next startRequest, besides the given map.
     */
    public void addParam(String key, String value) {
        extraParams.put(key, value);
    }

    public void startRequest(Map<String, String> params) {
        startRequest(params, null, null);
    }

    /**
     * Gift and pay calls go through the same server with the same envelope.
     */
    public void startRequestForGift(Map<String, String> params) {
        startRequest(params);
    }

    /**
     * Posts params as a form; with files (name to local path) the body becomes multipart, and
     * listener hears the bytes written.
     */
    public void startRequest(Map<String, String> params, final Map<String, String> files,
                             final DownloadProgressListener listener) {
        final Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        all.putAll(extraParams);
        extraParams.clear();
        if (!all.containsKey("_secdata")) {
            all.put("_secdata", getSecData());
        }
        final String url = getRequestUrl();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(url, all, files, listener);
            }
        });
    }

    private void execute(String url, Map<String, String> params, Map<String, String> files,
                         DownloadProgressListener listener) {
        boolean success = false;
        String message = NETWORK_ERROR;
        T data = null;
        boolean transferred = false;
        responseBean = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(buildBody(params, files, listener))
                    .build();
            Response response = getClient().newCall(request).execute();
            String body = response.body() != null ? response.body().string() : null;
            response.close();
            transferred = true;
            if (listener != null) {
                listener.onFinish(response.isSuccessful());
            }
            if (response.isSuccessful() && !TextUtils.isEmpty(body)) {
                onRequestResult(body);
                if (responseBean == null) {
                    responseBean = envelope(body);
                }
                if (responseBean != null) {
                    success = responseBean.isSuccess();
                    message = responseBean.getMsg();
                    data = responseBean.getData();
                    if (responseBean.getExt() != null && responseBean.getExt().getMessage() != null) {
                        msgTotal = responseBean.getExt().getMessage().getTotal();
                    }
                }
            } else {
                Log.w(TAG, url + " answered " + response.code());
                responseBean = failure(response.code());
            }
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + url, e);
            if (!transferred) {
                responseBean = failure(NO_ANSWER);
            } else if (responseBean == null) {
                responseBean = failure(0);
            }
            if (listener != null && !transferred) {
                listener.onFinish(false);
            }
        }
        final boolean finalSuccess = success;
        final String finalMessage = message;
        final T finalData = data;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onFinish(finalSuccess, finalMessage, finalData);
            }
        });
    }

    /**
     * What a failed call leaves for the failure branches that read responseBean: the HTTP status
     * as result (NO_ANSWER when no answer came, 0 when the answer couldn't be read) and the network
     * error text.
     */
    private ResponseBean<T> failure(int result) {
        ResponseBean<T> bean = new ResponseBean<>();
        bean.setResult(result);
        bean.setMsg(NETWORK_ERROR);
        return bean;
    }

    /**
     * The answer's envelope (result, msg, ext) for a task whose onRequestResult parsed none. Its data
     * is left out: the callers of those tasks read none.
     */
    @SuppressWarnings("unchecked")
    private ResponseBean<T> envelope(String body) {
        ResponseBean<T> bean = gson.fromJson(body, ResponseBean.class);
        bean.setData(null);
        return bean;
    }

    private RequestBody buildBody(Map<String, String> params, Map<String, String> files,
                                  DownloadProgressListener listener) {
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        long total = 0;
        for (Map.Entry<String, String> entry : files.entrySet()) {
            File file = new File(entry.getValue());
            total += file.length();
            multipart.addFormDataPart(entry.getKey(), file.getName(), new FileBody(file) {
                @Override
                protected void onWritten(long read) {
                    if (listener != null) {
                        listener.onProgressChanged(read);
                    }
                }
            });
        }
        if (listener != null) {
            listener.onTotalSize(total);
        }
        return multipart.build();
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
