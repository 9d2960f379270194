/*
 * Serializable holder for a room announcement's text, picture URL and colors; the colors stay as
 * strings, and nothing here parses them.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 直播间公告
 */
public class AnnouncementBean implements Serializable {

    private String msg;
    private String picUrl;
    private String textColor;
    private String textShadowColor;
    private String bgColor;
    /**
     * A boxed Float, so it is null when unset. Unboxing it into a float would then throw
     * NullPointerException, so callers must check for null first.
     */
    private Float bgAlpha;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextShadowColor() {
        return textShadowColor;
    }

    public void setTextShadowColor(String textShadowColor) {
        this.textShadowColor = textShadowColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Float getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(Float bgAlpha) {
        this.bgAlpha = bgAlpha;
    }
}
