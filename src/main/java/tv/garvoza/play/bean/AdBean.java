/*
 * Serializable holder for one ad or banner entry, with plain getters and setters and no checks. No
 * serialVersionUID is declared, so Java derives one from the class shape. Adding or renaming
 * fields changes it, and older serialized copies then no longer read back.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 广告/横幅
 */
public class AdBean implements Serializable {

    private String id;
    private String title;
    private String pic;
    private String link_data;
    private String ext_data;
    /**
     * Defaults to 0 when never set.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink_data() {
        return link_data;
    }

    public void setLink_data(String link_data) {
        this.link_data = link_data;
    }

    public String getExt_data() {
        return ext_data;
    }

    public void setExt_data(String ext_data) {
        this.ext_data = ext_data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
