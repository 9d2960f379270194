/*
 * Extends the shared response type with GiftBean as its element type, and adds an expire value, a
 * giftVersion number and a separate nodisplay list of GiftBean.
 */
package tv.garvoza.play.bean;

import java.util.List;

import tv.garvoza.base.bean.ResponseDataBean;

public class GiftResponseBean extends ResponseDataBean<GiftBean> {
    private int expire;

    private int giftVersion;

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }

    public List<GiftBean> getNodisplay() {
        return nodisplay;
    }

    public void setNodisplay(List<GiftBean> nodisplay) {
        this.nodisplay = nodisplay;
    }

    /**
     * Null until setNodisplay is called.
     */
    private List<GiftBean> nodisplay;
}
