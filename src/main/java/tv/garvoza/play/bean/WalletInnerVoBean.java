/*
 * Holds a wallet balance reply: a result code, a message and two coin totals, goldcoin and
 * giftgetgoldcoin.
 */
package tv.garvoza.play.bean;

/**
 * 钱包余额
 */
public class WalletInnerVoBean {

    /**
     * result is an int code and msg holds its text, and their meanings are set outside this class.
     */
    private int result;
    private String msg;
    private long goldcoin;
    private long giftgetgoldcoin;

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

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getGiftgetgoldcoin() {
        return giftgetgoldcoin;
    }

    public void setGiftgetgoldcoin(long giftgetgoldcoin) {
        this.giftgetgoldcoin = giftgetgoldcoin;
    }
}
