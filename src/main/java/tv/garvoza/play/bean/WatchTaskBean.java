/*
 * Serializable holder for a watch task's progress as two plain ints, taskSchedule and taskTotal;
 * nothing here checks their ranges or ties the two together.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 观看任务
 */
public class WatchTaskBean implements Serializable {

    private int taskSchedule;
    private int taskTotal;

    public int getTaskSchedule() {
        return taskSchedule;
    }

    public void setTaskSchedule(int taskSchedule) {
        this.taskSchedule = taskSchedule;
    }

    public int getTaskTotal() {
        return taskTotal;
    }

    public void setTaskTotal(int taskTotal) {
        this.taskTotal = taskTotal;
    }
}
