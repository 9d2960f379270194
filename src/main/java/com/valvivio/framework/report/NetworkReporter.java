package com.valvivio.framework.report;

import android.text.TextUtils;

import b.aa;
import b.ac;
import b.q;
import b.x;

import io.a.d.d;
import io.a.d.e;

import com.valvivio.framework.session.UserSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 上报网络错误日志
 */

public class NetworkReporter {
    /**
     * Global switch, checked on every report together with canSend and baseUrl.
     */
    public static boolean enabled = true;
    private static NetworkReporter instance;

    private String baseUrl;
    private x httpClient;
    /**
     * Set only after the probe succeeds. Until then, and permanently if it fails, reports are
     * dropped.
     */
    private boolean canSend = false;
    /**
     * A single-thread executor, so work handed to it runs one task at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private DeviceInfo deviceInfo;

    private NetworkReporter(String baseUrl, DeviceInfo deviceInfo) {
        // With a null baseUrl nothing is built: httpClient and deviceInfo stay null and canSend
        // stays false, so this instance never posts.
        if (baseUrl != null) {
            this.baseUrl = baseUrl;

            x.a_2 builder = new x.a_2();
            builder.a(10, TimeUnit.SECONDS);
            builder.c(5, TimeUnit.SECONDS);
            builder.b(5, TimeUnit.SECONDS);
            httpClient = builder.b();

            // init deviceInfo
            this.deviceInfo = deviceInfo;

            q.a_2 formBodyBuilder = new q.a_2();
            // The probe carries the member id as it is when the reporter is created; a later login
            // does not change it.
            formBodyBuilder.a("member", String.valueOf(UserSession.getCurrentUser().getId()));
            if (this.deviceInfo != null) {
                formBodyBuilder.a("brand", this.deviceInfo.getBrand());
                formBodyBuilder.a("model", this.deviceInfo.getModel());
                formBodyBuilder.a("d_version", this.deviceInfo.getDVersion());
                formBodyBuilder.a("app_version", this.deviceInfo.getAppVersion());
                // imei is included only when non-empty; the other four device fields are always
                // added when deviceInfo exists.
                if (!TextUtils.isEmpty(this.deviceInfo.getImei())) {
                    formBodyBuilder.a("imei", this.deviceInfo.getImei());
                }
            }

            io.a.c_2.a(formBodyBuilder)
                .b(io.a.g.a_2.a(executor))
                .b(new e<q.a_2, String>() {
                    @Override
                    public String a(q.a_2 formBuilder) throws Exception {
                        q formBody = formBuilder.a();

                        aa.a_2 requestBuilder = new aa.a_2();
                        requestBuilder.a(baseUrl + "/api/can_send.osp");
                        requestBuilder.a(formBody);
                        aa request = requestBuilder.a();

                        ac response = null;
                        try {
                            response = httpClient.a(request).b();
                            // canSend is set only when response.c() holds. Exceptions and other
                            // responses leave it false, and the response is closed on every path.
                            if (response.c()) {
                                canSend = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (response != null) {
                                response.close();
                            }
                        }

                        // The returned string is discarded by the no-op consumer below.
                        return "";
                    }
                })
                .a(new d<String>() {
                    @Override
                    public void a(String s) throws Exception {
                    }
                });
        }
    }

    public static synchronized NetworkReporter getInstance() {
        if (instance == null) {
            // Created with no base URL, so, per the constructor, this shared instance keeps
            // canSend false.
            instance = new NetworkReporter(null, null);
        }

        return instance;
    }

    /**
     * Affects later error reports only; the probe's form was already built in the constructor.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void reportError(String url, String params, String response, String msg) {
        // Exceptions while posting are caught here so reporting never breaks the caller.
        if (enabled && canSend && baseUrl != null) {
            try {
                postError(url, params, response, msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void postError(String url, String params, String response, String msg) {
        q.a_2 formBodyBuilder = new q.a_2();
        // Device fields are read at report time. imei is never sent with errors.
        if (deviceInfo != null) {
            formBodyBuilder.a("brand", deviceInfo.getBrand());
            formBodyBuilder.a("model", deviceInfo.getModel());
            formBodyBuilder.a("d_version", deviceInfo.getDVersion());
            formBodyBuilder.a("app_version", deviceInfo.getAppVersion());
        }

        formBodyBuilder.a("url", url);
        formBodyBuilder.a("params", params);
        formBodyBuilder.a("response", response);

        // msg is optional; url, params and response are always added.
        if (!TextUtils.isEmpty(msg)) {
            formBodyBuilder.a("msg", msg);
        }

        io.a.c_2.a(formBodyBuilder)
            .b(io.a.g.a_2.a(executor))
            .b(new e<q.a_2, String>() {
                @Override
                public String a(q.a_2 formBuilder) throws Exception {
                    q formBody = formBuilder.a();

                    aa.a_2 requestBuilder = new aa.a_2();
                    requestBuilder.a(baseUrl + "/api/network_error.osp");
                    requestBuilder.a(formBody);
                    aa request = requestBuilder.a();

                    ac response = null;
                    try {
                        // Failures are only printed and there is no retry. The response is closed
                        // on every path.
                        response = httpClient.a(request).b();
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
            .a(new d<String>() {
                @Override
                public void a(String s) throws Exception {
                }
            });
    }

    /**
     * Plain value holder. imei has no setter.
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
