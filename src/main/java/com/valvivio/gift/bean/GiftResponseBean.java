/*
 * Extends the shared ResponseDataBean with GiftBean as its element type and adds three fields of
 * its own, each with plain accessors: a separate GiftBean list named nodisplay, plus the integers
 * giftVersion and expire.
 */
package com.valvivio.gift.bean;

import java.util.List;

import tv.garvoza.base.bean.ResponseDataBean;

public class GiftResponseBean extends ResponseDataBean<GiftBean> {

    private List<GiftBean> nodisplay;
    private int giftVersion;
    private int expire;

    public List<GiftBean> getNodisplay() {
        return nodisplay;
    }

    public void setNodisplay(List<GiftBean> nodisplay) {
        this.nodisplay = nodisplay;
    }

    public int getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }


}
