/*
 * Holds one exchange option: its id and the diamond and gold-coin amounts it exchanges.
 */
package com.yixia.live.bean;

/**
 * 钻石兑换金币的档位
 */
public class ExchangeListBean {

    /**
     * Both amounts are longs, so totals beyond the int range are kept whole.
     */
    private long diamond;
    private long goldcoin;
    private int id;

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
