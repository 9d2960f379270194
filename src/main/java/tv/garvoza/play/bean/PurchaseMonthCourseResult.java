/*
 * Carries the result of buying a monthly course: the order id, a goldcoin value and an expiry
 * time.
 */
package tv.garvoza.play.bean;

/**
 * 购买包月课程结果
 */
public class PurchaseMonthCourseResult {

    private String orderid;
    private long goldcoin;
    /**
     * expire_time is a long with no unit fixed here, and it reads 0 when unset.
     */
    private long expire_time;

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

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }
}
