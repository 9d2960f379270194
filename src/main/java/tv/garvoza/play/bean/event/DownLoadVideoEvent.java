/*
 * Pairs a WonderfulVideoBean with an int value. Getters and setters let a receiver read or replace
 * either one.
 */
package tv.garvoza.play.bean.event;

import tv.garvoza.play.bean.WonderfulVideoBean;

public class DownLoadVideoEvent {

    private WonderfulVideoBean mVideoBean;

    private int mValue;

    public DownLoadVideoEvent(WonderfulVideoBean bean , int value){
        mVideoBean = bean;
        mValue = value;
    }

    /**
     * With this form the bean stays null and the value stays 0 until the setters fill them.
     */
    public DownLoadVideoEvent() {
    }

    public DownLoadVideoEvent(WonderfulVideoBean mVideoBean, long l) {
    }

    public WonderfulVideoBean getmVideoBean() {
        return mVideoBean;
    }

    public void setmVideoBean(WonderfulVideoBean mVideoBean) {
        this.mVideoBean = mVideoBean;
    }

    public int getmValue() {
        return mValue;
    }

    public void setmValue(int mValue) {
        this.mValue = mValue;
    }
}
