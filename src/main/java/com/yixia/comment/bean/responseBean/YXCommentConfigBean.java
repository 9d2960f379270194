/*
 * Gson maps the comment area's style and permission settings onto these fields. Colors and the
 * close button stay raw strings for the view layer to parse, and the two switches default to open.
 */
package com.yixia.comment.bean.responseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端下发的评论区样式配置,颜色为#RRGGBB
 */
public class YXCommentConfigBean {

    @SerializedName("background_color")
    private String backgroundColor;

    /**
     * Has no SerializedName, so the JSON key is the field name nickcolor itself.
     */
    private String nickcolor;

    @SerializedName("replycount_color")
    private String replycountColor;

    @SerializedName("mycomment_color")
    private String mycommentColor;

    @SerializedName("close_button")
    private String closeButton;

    /**
     * 是否开放评论
     */
    @SerializedName("is_open")
    private boolean isOpen = true;

    /**
     * 是否允许回复
     */
    @SerializedName("is_reply")
    private boolean isReply = true;

    /**
     * A string such as #FFFFFF, or null when absent; it is not parsed here.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getNickcolor() {
        return nickcolor;
    }

    public void setNickcolor(String nickcolor) {
        this.nickcolor = nickcolor;
    }

    public String getReplycountColor() {
        return replycountColor;
    }

    public void setReplycountColor(String replycountColor) {
        this.replycountColor = replycountColor;
    }

    public String getMycommentColor() {
        return mycommentColor;
    }

    public void setMycommentColor(String mycommentColor) {
        this.mycommentColor = mycommentColor;
    }

    public String getCloseButton() {
        return closeButton;
    }

    public void setCloseButton(String closeButton) {
        this.closeButton = closeButton;
    }

    /**
     * Stays true when is_open is absent: Gson uses this class's implicit no-argument constructor,
     * which keeps the field initializer. Only an explicit false closes comments.
     */
    public boolean getIsOpen() {
        return isOpen;
    }

    /**
     * Follows the same default rule: replies are allowed unless is_reply is sent as false.
     */
    public boolean getIsReply() {
        return isReply;
    }
}
