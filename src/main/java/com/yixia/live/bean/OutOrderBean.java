/*
 * Holds the outcome of one withdrawal order: the result code, a message, the order ID, the amount
 * and the real name on the payout, all with plain accessors.
 */
package com.yixia.live.bean;

/**
 * 提现下单结果：result 1 成功
 */
public class OutOrderBean {

    private int result;
    /**
     * msg is independent of result; this class does not derive one from the other.
     */
    private String msg;
    private String orderid;
    /**
     * outmoney is a long amount with no unit fixed here and is stored as received.
     */
    private long outmoney;
    private String outrealname;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public long getOutmoney() {
        return outmoney;
    }

    public void setOutmoney(long outmoney) {
        this.outmoney = outmoney;
    }

    public String getOutrealname() {
        return outrealname;
    }

    public void setOutrealname(String outrealname) {
        this.outrealname = outrealname;
    }
}
