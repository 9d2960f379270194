/*
 * Holds the reporting settings. The log directory, config URL, secret, app key and fr are set only
 * through ConfigBuilder and cannot change after build. uid, sid, lc and the coordinates have
 * public setters and can change at any time. ReportJsonBuilder reads those on every record it
 * builds, so later changes appear in later records. All getters are package-private.
 */
package com.valvivio.statistics;

public class ReportConfig {

    /**
     * 用户id
     */
    private String uid;

    /**
     * 会话id
     */
    private String sid;

    /**
     * ReportJsonBuilder falls back to "gf" when this is null or empty.
     */
    private String fr;

    /**
     * ReportJsonBuilder falls back to "unknown" when this is null or empty.
     */
    private String lc;

    /**
     * 用户设备经度
     */
    private String lon;

    /**
     * 用户设备纬度
     */
    private String lat;


    /**
     * LogReportService and LogReporter skip uploads while secret is empty, and a token is
     * requested only when configUrl is non-empty.
     */
    private String logDir;
    private String configUrl;
    private String secret;
    private String appKey;

    /**
     * Copies only the builder's values; uid, sid, lc, lon and lat start as null.
     */
    private ReportConfig(ConfigBuilder builder) {
        setFr(builder.fr);
        setLogDir(builder.logDir);
        setSecret(builder.secret);
        setConfigUrl(builder.configUrl);
        setAppKey(builder.appKey);
    }

    String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    String getFr() {
        return fr;
    }

    private void setFr(String fr) {
        this.fr = fr;
    }

    String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    String getLogDir() {
        return logDir;
    }

    private void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    String getConfigUrl() {
        return configUrl;
    }

    private void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    String getSecret() {
        return secret;
    }

    private void setSecret(String secret) {
        this.secret = secret;
    }

    String getAppKey() {
        return appKey;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Any setting left unset stays null. Each call to build makes a new, independent config.
     */
    public static final class ConfigBuilder {

        private String logDir;
        private String configUrl;
        private String secret;
        private String appKey;
        private String fr;

        public ConfigBuilder() {
        }

        public ConfigBuilder withFr(String fr) {
            this.fr = fr;
            return this;
        }

        public ConfigBuilder withLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public ConfigBuilder withConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public ConfigBuilder withSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public ConfigBuilder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
