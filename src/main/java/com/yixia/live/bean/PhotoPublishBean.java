/*
 * One selectable image in the photo picker, built with its id and path, with a selection flag
 * toggled through setSelect.
 */
package com.yixia.live.bean;

/**
 * 发布照片时可选的一张本地图片；id 0 为拍照入口
 */
public class PhotoPublishBean {

    private int id;
    private String path;
    /**
     * select is not a constructor argument, so each new instance starts unselected.
     */
    private boolean select;

    public PhotoPublishBean(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
