/*
 * Serializable holder for one fixed task: id, texts, icon, status, prize and a url. Unlike the
 * daily task it carries no progress counters, and values are stored as given, with no checks.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 固定任务
 */
public class AwardFixationBean implements Serializable {

    private int taskId;
    private String name;
    private String desc;
    private String icon;
    private int status;
    private String prize;
    /**
     * Only this task type has a url field; it is null until set.
     */
    private String url;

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

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
