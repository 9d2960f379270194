/*
 * Gson model of an award-task response holding a sign-in entry, daily tasks, fixed tasks, a
 * watch-time task, a no_reward_num count and an h5_help string. The public fields and the getters
 * and setters use the same storage.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Because this implements Serializable, Java serialization also needs the list element types and
 * the nested bean types to be serializable.
 */
public class AwardBeanTask implements Serializable {
    /**
     * userSign :
     * dayTask : []
     * task : []
     * no_reward_num : 0
     */

    public AwardSignBean userSign;
    public List<AwardDayBean> dayTask;
    public List<AwardFixationBean> task;

    /**
     * Gson fills this from the JSON key no_reward_num, and it stays 0 when the key is absent.
     */
    @SerializedName("no_reward_num")
    private int noRewardNum;

    /**
     * Filled from the JSON key h5_help, and null when the key is absent.
     */
    @SerializedName("h5_help")
    private String fiveHelp;

    public AwardSignBean getUserSign() {
        return userSign;
    }

    public void setUserSign(AwardSignBean userSign) {
        this.userSign = userSign;
    }

    public List<AwardDayBean> getDayTask() {
        return dayTask;
    }

    public void setDayTask(List<AwardDayBean> dayTask) {
        this.dayTask = dayTask;
    }

    public List<AwardFixationBean> getTask() {
        return task;
    }

    public void setTask(List<AwardFixationBean> task) {
        this.task = task;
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

    /**
     * 观看时长规则任务
     */
    public WatchTaskBean watchTask;

    public WatchTaskBean getWatchTask() {
        return watchTask;
    }

    public void setWatchTask(WatchTaskBean watchTask) {
        this.watchTask = watchTask;
    }
}
