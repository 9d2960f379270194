package tv.garvoza.base.bean.event;

/**
 * Posted when the app starts, comes to the foreground or goes to the background.
 */
public class EventAppStatusBean {

    public enum Status {
        INITIALIZATION, FOREGROUND, BACKGROUND
    }

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
