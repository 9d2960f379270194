/*
 * Carries the description of one cover tag as plain strings, with one getter and setter per field
 * and no logic. Every value, colours and margins included, is kept as text, so whoever draws the
 * tag must parse it.
 */
package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * A tag drawn on a live's cover: a word or picture, its colours and where it sits.
 */
public class LiveTagBean implements Serializable {

    /**
     * Fixed at 1 so instances written with Java serialization still read back after compatible
     * edits, such as adding a field; changing it makes older stored copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String word;
    private String img_url;
    /**
     * Stored as text, with no set of allowed values defined here.
     */
    private String widget_type;
    private String location;
    /**
     * The colour fields are unparsed strings; this class does not check their format, and each of
     * them is null when never set.
     */
    private String foreground_color;
    private String background_color;
    private String background_color_right;
    /**
     * Margins are strings too, so a caller converting them to numbers has to handle null, empty or
     * non-numeric text itself.
     */
    private String margin_left;
    private String margin_right;
    private String margin_top;
    private String margin_bottom;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getWidget_type() {
        return widget_type;
    }

    public void setWidget_type(String widget_type) {
        this.widget_type = widget_type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getForeground_color() {
        return foreground_color;
    }

    public void setForeground_color(String foreground_color) {
        this.foreground_color = foreground_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getBackground_color_right() {
        return background_color_right;
    }

    public void setBackground_color_right(String background_color_right) {
        this.background_color_right = background_color_right;
    }

    public String getMargin_left() {
        return margin_left;
    }

    public void setMargin_left(String margin_left) {
        this.margin_left = margin_left;
    }

    public String getMargin_right() {
        return margin_right;
    }

    public void setMargin_right(String margin_right) {
        this.margin_right = margin_right;
    }

    public String getMargin_top() {
        return margin_top;
    }

    public void setMargin_top(String margin_top) {
        this.margin_top = margin_top;
    }

    public String getMargin_bottom() {
        return margin_bottom;
    }

    public void setMargin_bottom(String margin_bottom) {
        this.margin_bottom = margin_bottom;
    }
}
