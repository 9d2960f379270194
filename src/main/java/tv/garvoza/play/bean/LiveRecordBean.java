/*
 * Serializable result of publishing a screen recording: the record id and a share description,
 * both strings.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 录屏发布结果
 */
public class LiveRecordBean implements Serializable {

    private String rcid;
    private String shareDesc;

    public String getRcid() {
        return rcid;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }
}
