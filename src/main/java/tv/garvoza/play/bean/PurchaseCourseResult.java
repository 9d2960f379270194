/*
 * Carries the result of buying a course: the order id and a goldcoin value, which reads 0 if it is
 * not set.
 */
package tv.garvoza.play.bean;

/**
 * 购买课程结果
 */
public class PurchaseCourseResult {

    private String orderid;
    private long goldcoin;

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
}
