/*
 * Serializable holder of an int sec and a url string for an anchor upgrade message; sec is 0 until
 * set.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 主播升级消息
 */
public class AnchorUpgradeMsgBean implements Serializable {

    private int sec;
    private String url;

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
