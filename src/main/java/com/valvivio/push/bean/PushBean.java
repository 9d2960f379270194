/*
 * Holds the fields of one received push message as strings, with a getter and setter for each
 * field except icon. MessageParser fills it and TimedPush wraps it.
 */
package com.valvivio.push.bean;

public class PushBean {

    public PushBean() {
    }

    /**
     * Holds the message id: setId and getId read and write this field, not the title.
     */
    private String title;//_id
    /**
     * Holds the title: setTitle and getTitle use this field.
     */
    private String title2;
    /**
     * Has no accessor in this class and only appears in toString, so it stays null unless set
     * through other means.
     */
    private String icon;
    private String type;
    private String nick;
    private String msg;
    private String headUrl;//头像URL
    private String relationShip;
    private String vtype;
    private String level;
    private String data;
    private String netPic;
    /**
     * Kept as a string rather than a boolean, so callers compare its text themselves.
     */
    private String guanfang;//是否为官方消息


    public String getTitle() {
        return title2;
    }

    public void setTitle(String title2) {
        this.title2 = title2;
    }

    public String getGuanfang() {
        return guanfang;
    }

    public void setGuanfang(String guanfang) {
        this.guanfang = guanfang;
    }

    public String getId() {
        return title;
    }

    public void setId(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNetPic() {
        return netPic;
    }

    public void setNetPic(String netPic) {
        this.netPic = netPic;
    }

    @Override
    public String toString() {
        // Prints title under the label "_id", as getId returns it, and leaves out title2, so the
        // title does not appear in the output.
        return "PushBean{" +
                "_id='" + title + '\'' +
                ", _icon='" + icon + '\'' +
                ", type='" + type + '\'' +
                ", nick='" + nick + '\'' +
                ", msg='" + msg + '\'' +
                ", userHeadUrl='" + headUrl + '\'' +
                ", relationShip='" + relationShip + '\'' +
                ", vtype='" + vtype + '\'' +
                ", level='" + level + '\'' +
                ", data='" + data + '\'' +
                ", netPic='" + netPic + '\'' +
                ", isGuanfang='" + guanfang + '\'' +
                '}';
    }
}
