/*
 * Plain holder for the fields every report carries, with getters and setters that store values as
 * given. Subclasses such as LogReportActionBean add the body.
 */
package com.valvivio.statistics.bean;

/**
 * Signed envelope of every report: tag names the kind of log, sig signs the fields.
 */

public class LogReportBaseBean {

    /**
     * Tag value for behavior logs; SeqIdUtil counts sequence numbers per tag string.
     */
    public static final String TAG_BEHAVIOR = "behavior";

    /**
     * Tag value for performance logs.
     */
    public static final String TAG_PERFORMANCE = "performance";

    private String ver;

    private String did;

    private String app_key;

    private String ct;

    private String tag;

    /**
     * TokenManager is where the report token is kept between runs.
     */
    private String token;

    private String sig;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
