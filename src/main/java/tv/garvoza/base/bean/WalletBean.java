/*
 * Holds the wallet numbers and texts as the server sends them, plus one static balance for the
 * whole process; no method does more than get or set.
 */
package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * The member\'s wallet: gold coins to spend, diamonds received and cash, with the withdraw rules. After a gift is sent it also carries the gift's result. localWallet is the coin balance last seen.
 */
public class WalletBean implements Serializable {

    /**
     * Fixed at 1 so serialized copies still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Static, so it is a single value for the process, not part of any instance. Java
     * serialization and Gson both skip it, and nothing in this class writes it, so it stays 0
     * until some caller sets it.
     */
    public static long localWallet;

    private long goldcoin;
    private long diamond;
    private long diamondmonth;
    /**
     * The cash amounts are floats, which keep about seven significant digits; for example,
     * 123456.78 is held as 123456.78125, so format to two decimals when showing them.
     */
    private float totalcash;
    private float overallcash;
    private int isopen;
    private float exchangeday;
    private String mobile;
    private String questions;
    private String subsidyrules;
    /**
     * result and msg are this object's own fields, separate from any reply envelope that wraps it.
     */
    private int result;
    private String msg;
    /**
     * amount is an int while the balances are longs, so it cannot hold a value above 2147483647.
     */
    private int amount;
    private int combonum;
    private int animation;
    private int surpriseid;

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public long getDiamondmonth() {
        return diamondmonth;
    }

    public void setDiamondmonth(long diamondmonth) {
        this.diamondmonth = diamondmonth;
    }

    public float getTotalcash() {
        return totalcash;
    }

    public void setTotalcash(float totalcash) {
        this.totalcash = totalcash;
    }

    public float getOverallcash() {
        return overallcash;
    }

    public void setOverallcash(float overallcash) {
        this.overallcash = overallcash;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public float getExchangeday() {
        return exchangeday;
    }

    public void setExchangeday(float exchangeday) {
        this.exchangeday = exchangeday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getSubsidyrules() {
        return subsidyrules;
    }

    public void setSubsidyrules(String subsidyrules) {
        this.subsidyrules = subsidyrules;
    }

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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCombonum() {
        return combonum;
    }

    public void setCombonum(int combonum) {
        this.combonum = combonum;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getSurpriseid() {
        return surpriseid;
    }

    public void setSurpriseid(int surpriseid) {
        this.surpriseid = surpriseid;
    }
}
