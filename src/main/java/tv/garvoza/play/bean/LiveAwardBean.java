/*
 * Gson model of a live award-task response with daily tasks, a watch-time task, a no_reward_num
 * count and an h5_help string. LiveInfoPresenter reads getNoRewardNum from it and passes the count
 * to updateTaskLive.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveAwardBean implements Serializable {

    public List<AwardDayBean> dayTask;

    /**
     * Mapped from the JSON key no_reward_num, so it reads 0 when the server omits the key.
     */
    @SerializedName("no_reward_num")
    private int noRewardNum;

    @SerializedName("h5_help")
    private String fiveHelp;

    public List<AwardDayBean> getDayTask() {
        return dayTask;
    }

    public void setDayTask(List<AwardDayBean> dayTask) {
        this.dayTask = dayTask;
    }

    public int getNoRewardNum() {
        return noRewardNum;
    }

    public void setNoRewardNum(int noRewardNum) {
        this.noRewardNum = noRewardNum;
    }

    public String getFiveHelp() {
        return fiveHelp;
    }

    public void setFiveHelp(String fiveHelp) {
        this.fiveHelp = fiveHelp;
    }

    public WatchTaskBean watchTask;

    public WatchTaskBean getWatchTask() {
        return watchTask;
    }

    public void setWatchTask(WatchTaskBean watchTask) {
        this.watchTask = watchTask;
    }
}
