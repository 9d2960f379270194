/*
 * Event carrying a type plus, for count changes, a gift id and that gift's new free count; no
 * setters, so it is fixed once built.
 */
package com.valvivio.gift.bean;

/**
 * 礼物状态更新事件(EventBus)
 * type 1: 礼物列表有变化,重新拉取; type 2: 某个礼物的免费数量变为giftnumber
 */
public class GiftUpdata {

    private int type;

    private int giftnumber;

    private int giftid;

    /**
     * With this form, giftnumber and giftid stay 0, which is enough for a type that only asks for
     * a reload.
     */
    public GiftUpdata(int type) {
        this.type = type;
    }

    public GiftUpdata(int type, int giftnumber, int giftid) {
        this.type = type;
        this.giftnumber = giftnumber;
        this.giftid = giftid;
    }

    public int getType() {
        return type;
    }

    public int getGiftnumber() {
        return giftnumber;
    }

    public int getGiftid() {
        return giftid;
    }
}
