/*
 * Plain holder for a gift id and the remaining free count the server returns for it.
 */
package com.valvivio.gift.bean;

/**
 * 送出免费礼物后服务端返回的剩余数量
 */
public class FreeCountBean {

    private int giftid;

    private int count;

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
