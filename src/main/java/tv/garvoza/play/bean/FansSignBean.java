/*
 * Serializable fan-club sign-in state: a days count and a todaySign int, both 0 until set.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 粉丝团签到
 */
public class FansSignBean implements Serializable {

    private int days;
    private int todaySign;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public void setTodaySign(int todaySign) {
        this.todaySign = todaySign;
    }
}
