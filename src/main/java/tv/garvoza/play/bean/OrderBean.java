/*
 * Holds a payment order for checkout: its id, an order info string and a signature string. All are
 * kept as received, with plain getters and setters.
 */
package tv.garvoza.play.bean;

/**
 * 支付订单
 */
public class OrderBean {

    private String orderid;
    private String orderInfo;
    private String sign;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
