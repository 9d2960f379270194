/*
 * Holds one cash-withdrawal record with its date, amount and message.
 */
package com.yixia.live.bean;

/**
 * 提现记录条目
 */
public class CashRecordsListBean {

    /**
     * The date and the amount are kept as strings and are neither parsed nor formatted here.
     */
    private String date;
    private String money;
    private String msg;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
