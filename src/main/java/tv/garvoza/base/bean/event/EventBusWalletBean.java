/*
 * Carries the three wallet balances. They are set once by the constructor and only read
 * afterwards, since there are no setters; totalcash is a float, while the two counts are longs.
 */
package tv.garvoza.base.bean.event;

/**
 * Posted when the wallet's balances change.
 */
public class EventBusWalletBean {

    private long diamond;
    private long goldcoin;
    private float totalcash;

    public EventBusWalletBean(long diamond, long goldcoin, float totalcash) {
        this.diamond = diamond;
        this.goldcoin = goldcoin;
        this.totalcash = totalcash;
    }

    public long getDiamond() {
        return diamond;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public float getTotalcash() {
        return totalcash;
    }
}
