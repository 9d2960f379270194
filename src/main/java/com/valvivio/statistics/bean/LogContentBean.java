/*
 * Mutable holder for one log record. Every field is a String except seq_id, a long, and each has a
 * plain getter and setter with no checks. LogPerformanceBean extends it with memory figures.
 */
package com.valvivio.statistics.bean;

/**
 * One log record: page (pid), previous page (ppid), event (eid), page depth (pno) and extras.
 */

public class LogContentBean {

    private String pid;

    private String ppid;

    private String eid;

    private String pno;

    private String net;

    private String ct;

    private String lon;

    private String lat;

    private String ext;

    /**
     * The only numeric field; an unset value reads as 0 rather than null.
     */
    private long seq_id;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPpid() {
        return ppid;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getSeq_id() {
        return seq_id;
    }

    /**
     * The accessor names keep the field's underscore as it stands.
     */
    public void setSeq_id(long seq_id) {
        this.seq_id = seq_id;
    }
}
