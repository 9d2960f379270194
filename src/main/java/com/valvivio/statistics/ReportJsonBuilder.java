/*
 * Turns events and performance samples into the JSON bodies that the reporting code sends. For
 * each record it reads device data, the token and the current ReportConfig. Behavior and
 * performance records are built only while TokenManager holds a token, and otherwise come back as
 * "". The action JSON used to request a token needs no token. The record, log and header beans are
 * kept in fields and overwritten on each call. The three building methods are synchronized so that
 * two threads cannot interleave those writes. Gson leaves null fields out of the output.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvivio.statistics.bean.LogBean;
import com.valvivio.statistics.bean.LogContentBean;
import com.valvivio.statistics.bean.LogHeaderBean;
import com.valvivio.statistics.bean.LogPerformanceBean;
import com.valvivio.statistics.bean.LogReportActionBean;
import com.valvivio.statistics.bean.LogReportBaseBean;
import com.valvivio.statistics.util.DeviceInfo;
import com.valvivio.statistics.util.NetworkUtil;
import com.valvivio.statistics.util.SeqIdUtil;
import com.valvivio.statistics.util.SignUtil;
import com.valvivio.statistics.util.TokenManager;

import java.util.ArrayList;

/**
 * 组装日志json字符串
 */
class ReportJsonBuilder {

    /**
     * Null when setConfig was not called or was given null; each getter then returns "" and the
     * header uses its defaults.
     */
    @Nullable
    private ReportConfig config;
    @NonNull
    private Gson gson;
    /**
     * Reused from one record to the next; only toActionJson builds its own fresh beans.
     */
    @Nullable
    private LogReportActionBean actionBean;
    @Nullable
    private LogBean logBean;
    @Nullable
    private LogHeaderBean headerBean;
    /**
     * Stored as given; LogReporter passes its constructor context straight through.
     */
    @NonNull
    private Context context;

    ReportJsonBuilder(@NonNull Context applicationContext) {
        this.context = applicationContext;
        gson = new Gson();
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    void setConfig(@Nullable ReportConfig config) {
        this.config = config;
    }

    @Nullable
    String getLogDir() {
        return config != null ? config.getLogDir() : "";
    }

    @Nullable
    String getConfigUrl() {
        return config != null ? config.getConfigUrl() : "";
    }

    @Nullable
    String getSecret() {
        return config != null ? config.getSecret() : "";
    }

    private String getAppKey() {
        return config != null ? config.getAppKey() : "";
    }

    /**
     * Builds fresh local beans each time, so it never touches the cached fields. The data part is
     * an empty LogBean.
     */
    @NonNull
    synchronized String toActionJson() {
        return buildActionJson();
    }

    @NonNull
    private String buildActionJson() {
        LogReportActionBean actionBean = new LogReportActionBean();
        fillActionHeader(actionBean);
        LogBean logBean = new LogBean();
        actionBean.setData(logBean);
        return gson.toJson(actionBean);
    }

    /**
     * The signature covers device id, app key and the current time in ms, joined in that order. A
     * null app key becomes "null" in the signed text.
     */
    private void fillActionHeader(@NonNull LogReportActionBean actionBean) {
        String did = DeviceInfo.getInstance().getDeviceId(context);
        String ct = String.valueOf(System.currentTimeMillis());
        String plain = did + getAppKey() + ct;
        actionBean.setVer("1.0");
        actionBean.setDid(did);
        actionBean.setApp_key(getAppKey());
        actionBean.setCt(ct);
        actionBean.setSig(SignUtil.sign(plain));
    }

    /**
     * All behavior events use TAG_BEHAVIOR, which is also the key passed to SeqIdUtil for their
     * sequence ids.
     */
    @Nullable
    synchronized String buildBehaviorJson(String pid, String ppid, String eid, String ext, int pno) {
        return buildLogJson(pid, ppid, eid, ext, pno, LogReportBaseBean.TAG_BEHAVIOR);
    }
    /**
     * Follows the same steps as buildLogJson, but the only log entry is a LogPerformanceBean with
     * no page fields.
     */
    @NonNull
    synchronized String buildPerformanceJson() {
        String json = "";
        if (TokenManager.getInstance().hasToken(context)) {
            if (actionBean == null) {
                actionBean = new LogReportActionBean();
            }
            fillBaseFields(actionBean, LogReportBaseBean.TAG_PERFORMANCE);
            if (logBean == null) {
                logBean = new LogBean();
            }
            logBean.setCm(buildHeader());
            logBean.setLog(buildPerformanceContent());
            actionBean.setData(logBean);
            json = gson.toJson(actionBean);
        }
        return json;
    }

    private ArrayList<LogContentBean> buildPerformanceContent() {
        ArrayList<LogContentBean> logs = new ArrayList<>();
        LogPerformanceBean logContent = new LogPerformanceBean(context);
        logs.add(logContent);
        logContent.setNet(NetworkUtil.getNetworkType(context));
        logContent.setCt(String.valueOf(System.currentTimeMillis()));
        fillContentLocation(logContent);
        logContent.setSeq_id(SeqIdUtil.getSeqId(context, LogReportBaseBean.TAG_PERFORMANCE));
        return logs;
    }

    /**
     * Token and signature are set only for tokens of six characters or more. The signed text is
     * tag, device id, app key, time, then the token's last six characters. For example, the token
     * "abcdefgh" contributes "cdefgh".
     */
    private void fillBaseFields(@NonNull LogReportBaseBean base, String tag) {
        String did = DeviceInfo.getInstance().getDeviceId(context);
        // The same ct string goes into the bean and into the signed text, so the signed time
        // matches the one sent.
        String ct = String.valueOf(System.currentTimeMillis());
        base.setVer("1.0");
        base.setDid(did);
        base.setApp_key(getAppKey());
        base.setCt(ct);
        base.setTag(tag);
        String token = TokenManager.getInstance().getToken(context);
        if (!TextUtils.isEmpty(token)) {
            int length = token.length();
            if (length >= 6) {
                base.setToken(token);
                String lastSixChars = token.substring(length - 6, length);
                String plain = tag + did + getAppKey() + ct + lastSixChars;
                base.setSig(SignUtil.sign(plain));
            }
        }
    }

    /**
     * The header bean is reused. sid and uid are written when non-empty and cleared otherwise, and
     * every other field is rewritten on each call.
     */
    @NonNull
    private LogHeaderBean buildHeader() {
        if (headerBean == null) {
            headerBean = new LogHeaderBean();
        }
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        headerBean.setDid(deviceInfo.getDeviceId(context));
        headerBean.setAmd(deviceInfo.getAmd(context));
        headerBean.setImsi(deviceInfo.getImsi(context));
        fillHeaderIdentity(headerBean);
        headerBean.setDsv(deviceInfo.getSystemVersion());
        headerBean.setDt(deviceInfo.getDeviceModel());
        headerBean.setDst("1");
        headerBean.setApv(deviceInfo.getAppVersion(context));
        headerBean.setLag(deviceInfo.getLanguage());
        headerBean.setFr(getFr());
        headerBean.setPk(deviceInfo.getPackageName(context));
        headerBean.setScr(deviceInfo.getScreenSize(context));
        headerBean.setLc(getLc());
        return headerBean;
    }


    /**
     * Returns "" when there is no token, and LogReporter takes that as its cue to start an init
     * pass.
     */
    @Nullable
    private String buildLogJson(String pid, String ppid, String eid, String ext, int pno, String tag) {
        String json = "";
        if (TokenManager.getInstance().hasToken(context)) {
            if (actionBean == null) {
                actionBean = new LogReportActionBean();
            }
            fillBaseFields(actionBean, tag);
            if (logBean == null) {
                logBean = new LogBean();
            }
            logBean.setCm(buildHeader());
            logBean.setLog(buildContentList(pid, ppid, eid, ext, pno, tag));
            actionBean.setData(logBean);
            json = gson.toJson(actionBean);
        }
        return json;
    }

    /**
     * Always returns a one-element list. pno is sent as a string, so a depth of 3 becomes "3".
     */
    @NonNull
    private ArrayList<LogContentBean> buildContentList(String pid, String ppid, String eid, String ext, int pno, String tag) {
        ArrayList<LogContentBean> logs = new ArrayList<>();
        LogContentBean logContent = new LogContentBean();
        logs.add(logContent);
        logContent.setPid(pid);
        logContent.setPpid(ppid);
        logContent.setEid(eid);
        logContent.setPno(String.valueOf(pno));
        logContent.setNet(NetworkUtil.getNetworkType(context));
        logContent.setCt(String.valueOf(System.currentTimeMillis()));
        fillContentLocation(logContent);
        logContent.setExt(ext);
        logContent.setSeq_id(SeqIdUtil.getSeqId(context, tag));
        return logs;
    }

    /**
     * Coordinates are set only when non-empty. Each content bean is new, so an empty value leaves
     * the field null and Gson omits it.
     */
    private void fillContentLocation(@NonNull LogContentBean logContent) {
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.getLon())) {
            logContent.setLon(config.getLon());
        }
        if (!TextUtils.isEmpty(config.getLat())) {
            logContent.setLat(config.getLat());
        }
    }


    /**
     * Writes null rather than "" for a missing value, so the reused header keeps no old id and
     * Gson drops the field.
     */
    private void fillHeaderIdentity(@NonNull LogHeaderBean header) {
        if (config == null) {
            header.setSid(null);
            header.setUid(null);
            return;
        }
        if (!TextUtils.isEmpty(config.getSid())) {
            header.setSid(config.getSid());
        } else {
            header.setSid(null);
        }
        if (!TextUtils.isEmpty(config.getUid())) {
            header.setUid(config.getUid());
        } else {
            header.setUid(null);
        }
    }

    /**
     * A null or empty fr gives "gf"; the same rule with "unknown" applies to lc below.
     */
    private String getFr() {
        return config != null && !TextUtils.isEmpty(config.getFr()) ? config.getFr() : "gf";
    }

    private String getLc() {
        return config != null && !TextUtils.isEmpty(config.getLc()) ? config.getLc() : "unknown";
    }

}
