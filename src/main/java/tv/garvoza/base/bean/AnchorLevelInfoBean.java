/*
 * Plain data bean whose seven values are set and read only through paired getters and setters,
 * with no checks or derived values; values never set stay 0.
 */
package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * An anchor's level: whether levels are open for them (levelOpen 1 open, 2 on trial), the level,
 * the progress towards the next one, the day's task and the daily rank.
 */
public class AnchorLevelInfoBean implements Serializable {

    /**
     * The fixed UID lets Java serialization read a stream written before fields were added or
     * removed; fields absent from it come back as 0.
     */
    private static final long serialVersionUID = 1L;

    private int levelOpen;
    private int anchorLevel;
    /**
     * progress is the only float and needScore the only long; the other five are ints, and no
     * setter limits their range.
     */
    private float progress;
    private long needScore;
    private int taskCurr;
    private int taskCount;
    private int dailyRank;

    public int getLevelOpen() {
        return levelOpen;
    }

    public void setLevelOpen(int levelOpen) {
        this.levelOpen = levelOpen;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getNeedScore() {
        return needScore;
    }

    public void setNeedScore(long needScore) {
        this.needScore = needScore;
    }

    public int getTaskCurr() {
        return taskCurr;
    }

    public void setTaskCurr(int taskCurr) {
        this.taskCurr = taskCurr;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getDailyRank() {
        return dailyRank;
    }

    public void setDailyRank(int dailyRank) {
        this.dailyRank = dailyRank;
    }
}
