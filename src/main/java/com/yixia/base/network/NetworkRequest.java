package com.yixia.base.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valvivio.framework.FrameworkConfig;
import com.valvivio.framework.report.NetworkReporter;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.callback.ResultObserver;
import com.yixia.base.network.bean.NameValuePair;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.SecDataHelper;

/**
 * One call to a server of the network layer. The subclass names the path and parses the answer
 * into response (envelope {"result":1,"msg":"...","data":...}, result 1 is success); the
 * callback and the observers hear the result on the main thread.
 * <p>
 * Every call carries _s (the member's secdata) and _p (YiXiaSDK's common params as JSON).
 * execute() starts the call on the layer's workers; executeBlocking() waits for it.
 */
public abstract class NetworkRequest<T> {

    private static final String TAG = "NetworkRequest";

    protected static final String NETWORK_ERROR = "网络不给力，请稍后重试";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    protected ResponseBean<T> response;
    protected Gson gson = new Gson();

    private final List<NameValuePair> params = new ArrayList<>();
    private final Map<String, String> sensitiveParams = new LinkedHashMap<>();
    private final List<ResultObserver> observers = new ArrayList<>();
    private ResponseCallback<T> callback;

    public abstract void parseResponse(Reader reader) throws Exception;

    /** The URL's scheme, e.g. "http". */
    protected String getScheme() {
        String address = FrameworkConfig.serverAddress;
        int end = address.indexOf("://");
        return end > 0 ? address.substring(0, end) : "http";
    }

    /** Host and port, e.g. "127.0.0.1:18080". */
    protected String getHost() {
        return FrameworkConfig.getHost();
    }

    protected abstract String getPath();

    public String getUrl() {
        return getScheme() + "://" + getHost() + getPath();
    }

    /** POST sends the params as a form, GET in the query. */
    public boolean isPost() {
        return false;
    }

    /** The answers of this layer are not kept. */
    public boolean shouldCache() {
        return false;
    }

    /**
     * Called on the worker after parsing; false keeps the result from the callback (e.g. while
     * the request is sent again).
     */
    public boolean shouldDeliverResult() {
        return true;
    }

    public void addParam(String key, String value) {
        params.add(new NameValuePair(key, value));
    }

    /** Sent like the other params, but never written to the log. */
    public void addSensitiveParam(String key, String value) {
        sensitiveParams.put(key, value);
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public Map<String, String> getSensitiveParams() {
        return sensitiveParams;
    }

    public void setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public void setListener(ResponseCallback<T> callback) {
        setCallback(callback);
    }

    /**
     * Adds an observer of this request's result; call it on the main thread.
     */
    public NetworkRequest<T> addCallback(ResultObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
        return this;
    }

    /**
     * Starts the request on a worker.
     */
    public void execute() {
        execute(EXECUTOR);
    }

    /**
     * Starts the request on the given workers.
     */
    void execute(Executor workers) {
        if (callback != null) {
            callback.onStart();
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                executeBlocking();
            }
        });
    }

    static void runOnWorker(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Sends the request and waits for the answer on the calling thread.
     */
    public void executeBlocking() {
        NetworkResult result;
        try {
            result = perform();
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + getUrl(), e);
            NetworkReporter.getInstance().reportError(getUrl(), gson.toJson(params), "", String.valueOf(e));
            result = new NetworkResult(false, -1, NETWORK_ERROR, e);
        }
        if (shouldDeliverResult()) {
            deliver(result);
        }
    }

    /**
     * Runs the HTTP call and turns the answer into a result.
     */
    protected NetworkResult perform() throws Exception {
        response = null;
        Response httpResponse = NetworkManager.getClient().newCall(buildRequest()).execute();
        try {
            if (!httpResponse.isSuccessful() || httpResponse.body() == null) {
                Log.w(TAG, getUrl() + " answered " + httpResponse.code());
                return new NetworkResult(false, httpResponse.code(), NETWORK_ERROR, null);
            }
            return onResponse(httpResponse);
        } finally {
            httpResponse.close();
        }
    }

    /**
     * Parses a successful HTTP answer.
     */
    protected NetworkResult onResponse(Response httpResponse) throws Exception {
        Reader reader = httpResponse.body().charStream();
        parseResponse(reader);
        ResponseBean<T> bean = getResponseBean();
        if (bean == null) {
            return new NetworkResult(false, -1, NETWORK_ERROR, null);
        }
        return new NetworkResult(bean.isSuccess(), bean.getResult(), bean.getMsg(), bean.getData());
    }

    /** The parsed envelope. */
    protected ResponseBean<T> getResponseBean() {
        return response;
    }

    protected Request buildRequest() throws IOException {
        if (!containsParam("_s")) {
            params.add(new NameValuePair("_s", SecDataHelper.getSecData()));
        }
        if (!containsParam("_p")) {
            params.add(new NameValuePair("_p", gson.toJson(YiXiaSDK.getCommonParams())));
        }
        List<NameValuePair> all = new ArrayList<>(params);
        for (Map.Entry<String, String> entry : sensitiveParams.entrySet()) {
            all.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }

        String url = getUrl();
        Request.Builder builder = new Request.Builder();
        if (isPost()) {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair pair : all) {
                if (pair.getName() != null && pair.getValue() != null) {
                    form.add(pair.getName(), pair.getValue());
                }
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IOException("bad url: " + url);
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (NameValuePair pair : all) {
                if (pair.getName() != null && pair.getValue() != null) {
                    urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        return builder.build();
    }

    private boolean containsParam(String name) {
        for (NameValuePair pair : params) {
            if (TextUtils.equals(name, pair.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the result to the callback and the observers on the main thread.
     */
    protected void deliver(final NetworkResult result) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    /**
     * On the main thread.
     */
    @SuppressWarnings("unchecked")
    protected void onResult(NetworkResult result) {
        if (callback != null) {
            if (result.isSuccess()) {
                callback.onSuccess((T) result.getData());
            } else {
                callback.onFailure(result.getCode(), result.getMsg());
            }
            callback.onComplete();
        }
        List<ResultObserver> current;
        synchronized (observers) {
            current = new ArrayList<>(observers);
        }
        for (ResultObserver observer : current) {
            if (result.isSuccess()) {
                observer.onNext(result);
                observer.onComplete();
            } else {
                Object data = result.getData();
                observer.onError(data instanceof Throwable ? (Throwable) data
                        : new IOException(result.getCode() + " " + result.getMsg()));
            }
        }
    }

    /**
     * Result of a request, on the main thread: onSuccess or onFailure, then onComplete.
     * onError / onFail and onFinish are the same calls under their other names.
     */
    public abstract static class ResponseCallback<T> {

        /** On the calling thread, as the request is started. */
        public void onStart() {
        }

        public abstract void onSuccess(T data);

        public void onFailure(int code, String msg) {
            onError(code, msg);
        }

        public void onError(int code, String msg) {
            onFail(code, msg);
        }

        public void onFail(int code, String msg) {
        }

        public void onComplete() {
            onFinish();
        }

        public void onFinish() {
        }
    }
}
