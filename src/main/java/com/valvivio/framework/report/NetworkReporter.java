/*
 * Posts network error reports to a server, but only after that server has accepted a probe. The
 * constructor builds an HTTP client and posts the member id, plus device details when given, to
 * /api/can_send.osp, and only a successful response sets canSend. reportError then queues a form
 * with the failed url, params, response and optional message for /api/network_error.osp. Both
 * kinds of request run on one single-thread executor, so they go out one at a time in queue order,
 * and errors reported before the probe finishes are dropped rather than held.
 */
package com.valvivio.framework.report;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.valvivio.framework.FrameworkConfig;
import com.valvivio.framework.session.UserSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 上报网络错误日志
 */

public class NetworkReporter {
    /**
     * Public switch checked on every reportError; false drops reports without touching the
     * network.
     */
    public static boolean enabled = true;
    private static NetworkReporter instance;

    private String baseUrl;
    private OkHttpClient httpClient;
    /**
     * Written by the probe on the executor thread and read by reportError on the caller's thread.
     */
    private boolean canSend = false;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private DeviceInfo deviceInfo;

    private NetworkReporter(String baseUrl, DeviceInfo deviceInfo) {
        // With a null baseUrl nothing is set up and no probe is sent, and reportError always stops
        // at its baseUrl check.
        if (baseUrl != null) {
            this.baseUrl = baseUrl;

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Timeouts are 10 s to connect and 5 s each for writing and reading.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(5, TimeUnit.SECONDS);
            builder.readTimeout(5, TimeUnit.SECONDS);
            httpClient = builder.build();

            // init deviceInfo
            this.deviceInfo = deviceInfo;

            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // getCurrentUser never returns null, so a logged-out user sends its default id.
            formBodyBuilder.add("member", String.valueOf(UserSession.getCurrentUser().getId()));
            // getInstance passes null here, so the probe it triggers carries only the member id;
            // setDeviceInfo later affects error reports only.
            if (this.deviceInfo != null) {
                formBodyBuilder.add("brand", this.deviceInfo.getBrand());
                formBodyBuilder.add("model", this.deviceInfo.getModel());
                formBodyBuilder.add("d_version", this.deviceInfo.getDVersion());
                formBodyBuilder.add("app_version", this.deviceInfo.getAppVersion());
                // imei is added to the probe only when it is non-empty; error reports never
                // include it.
                if (!TextUtils.isEmpty(this.deviceInfo.getImei())) {
                    formBodyBuilder.add("imei", this.deviceInfo.getImei());
                }
            }

            Observable.just(formBodyBuilder)
                .subscribeOn(Schedulers.from(executor))
                .map(new Function<FormBody.Builder, String>() {
                    @Override
                    public String apply(FormBody.Builder formBuilder) throws Exception {
                        FormBody formBody = formBuilder.build();

                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(baseUrl + "/api/can_send.osp");
                        requestBuilder.post(formBody);
                        Request request = requestBuilder.build();

                        Response response = null;
                        try {
                            response = httpClient.newCall(request).execute();
                            // canSend is set only when response.isSuccessful() holds. Exceptions and other
                            // responses leave it false, and the response is closed on every path.
                            if (response.isSuccessful()) {
                                canSend = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (response != null) {
                                response.close();
                            }
                        }

                        // RxJava 2 does not let map emit null, so an empty string is returned and
                        // then ignored by the empty subscriber.
                        return "";
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                });
        }
    }

    /**
     * synchronized makes sure only the first caller creates the instance, so the probe is sent
     * once per process.
     */
    public static synchronized NetworkReporter getInstance() {
        if (instance == null) {
            // Reports go to the app's server as it is set when the first error comes.
            instance = new NetworkReporter(FrameworkConfig.serverAddress, null);
        }

        return instance;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void reportError(String url, String params, String response, String msg) {
        // All three conditions must hold; canSend stays false until the probe has succeeded.
        if (enabled && canSend && baseUrl != null) {
            try {
                postError(url, params, response, msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void postError(String url, String params, String response, String msg) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // Device fields are added only when setDeviceInfo has supplied an object.
        if (deviceInfo != null) {
            formBodyBuilder.add("brand", deviceInfo.getBrand());
            formBodyBuilder.add("model", deviceInfo.getModel());
            formBodyBuilder.add("d_version", deviceInfo.getDVersion());
            formBodyBuilder.add("app_version", deviceInfo.getAppVersion());
        }

        formBodyBuilder.add("url", url);
        formBodyBuilder.add("params", params);
        formBodyBuilder.add("response", response);

        // msg is optional and a null or empty value leaves the field out, while url, params and
        // response are always added.
        if (!TextUtils.isEmpty(msg)) {
            formBodyBuilder.add("msg", msg);
        }

        Observable.just(formBodyBuilder)
            .subscribeOn(Schedulers.from(executor))
            .map(new Function<FormBody.Builder, String>() {
                @Override
                public String apply(FormBody.Builder formBuilder) throws Exception {
                    FormBody formBody = formBuilder.build();

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(baseUrl + "/api/network_error.osp");
                    requestBuilder.post(formBody);
                    Request request = requestBuilder.build();

                    Response response = null;
                    try {
                        // The response is closed without its status being checked, so a failed
                        // post is only logged.
                        response = httpClient.newCall(request).execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                    }

                    return "";
                }

            })
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                }
            });
    }

    /**
     * Plain mutable holder for the device fields that go into the probe and error forms.
     */
    public static final class DeviceInfo {
        private String brand;
        private String model;
        private String dVersion;
        private String appVersion;
        private String imei;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getDVersion() {
            return dVersion;
        }

        public void setDVersion(String dVersion) {
            this.dVersion = dVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getImei() {
            return imei;
        }
    }
}
