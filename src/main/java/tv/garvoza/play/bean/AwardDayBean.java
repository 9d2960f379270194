/*
 * Serializable holder for one daily task with its name, icon, status, progress and prize. Nothing
 * here ties schedule to total or checks status values; int fields start at 0 and strings at null
 * until set.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 每日任务
 */
public class AwardDayBean implements Serializable {

    private int taskId;
    private String name;
    private String desc;
    private String icon;
    private int status;
    /**
     * Set independently of total, with no bound between them kept here, so a caller deriving a
     * ratio must handle a total of 0.
     */
    private int schedule;
    private int total;
    private String prize;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }
}
