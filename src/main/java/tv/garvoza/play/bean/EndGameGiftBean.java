/*
 * Gson model that pairs an animated gift URL, read from the JSON key gif_url, with an int count
 * that stays 0 when absent.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

public class EndGameGiftBean {

    @SerializedName("gif_url")
    private String giftUrl;   //动画礼物url

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }
}
