/*
 * Serializable result of buying a paid live: an order id string, a long coin amount and an int
 * is_buy value, all stored as given.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 购买付费直播结果
 */
public class BuyLiveResultBean implements Serializable {

    private String orderid;
    private long goldcoin;
    private int is_buy;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }
}
