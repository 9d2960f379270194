/*
 * Mutable holder for the per-report header. All fields are Strings with plain getters and setters
 * that store values as given, null included. DeviceInfo offers matching getters for several of
 * them, such as amd and imsi.
 */
package com.valvivio.statistics.bean;

/**
 * Device and app fields sent once per report.
 */

public class LogHeaderBean {

    private String did;

    /**
     * DeviceInfo.getAmd returns an empty string rather than null when no id is available.
     */
    private String amd;

    /**
     * DeviceInfo.getImsi falls back to an empty string when the permission or the telephony
     * service is missing.
     */
    private String imsi;

    private String sid;

    private String uid;

    private String dsv;

    private String dt;

    private String dst;

    private String apv;

    private String lag;

    private String fr;

    private String pk;

    private String scr;

    private String lc;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getAmd() {
        return amd;
    }

    public void setAmd(String amd) {
        this.amd = amd;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDsv() {
        return dsv;
    }

    public void setDsv(String dsv) {
        this.dsv = dsv;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getApv() {
        return apv;
    }

    public void setApv(String apv) {
        this.apv = apv;
    }

    public String getLag() {
        return lag;
    }

    public void setLag(String lag) {
        this.lag = lag;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getScr() {
        return scr;
    }

    public void setScr(String scr) {
        this.scr = scr;
    }

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }
}
