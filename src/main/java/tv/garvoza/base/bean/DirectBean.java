package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * A director message in a live room: type 1 invites an anchor (from invites to), type 2 switches the stream.
 */
public class DirectBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private long from;
    private long to;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
