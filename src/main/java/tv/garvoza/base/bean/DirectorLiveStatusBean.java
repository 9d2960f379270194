/*
 * Plain holder of a status code, a sender id and a message text, set and read only through its
 * getters and setters; unset numbers read as 0 and the message as null.
 */
package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * The state of a directed live, as the director reports it.
 */
public class DirectorLiveStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private long from;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
