package tv.garvoza.base.bean.event;

/**
 * An app-wide event: id says what happened, data carries an optional value as text.
 */
public class EventBusBean {

    private int id;
    private String data;

    public EventBusBean(int id, String data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
