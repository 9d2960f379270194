/*
 * Holds one status value telling whether the bound phone number may be changed.
 */
package com.yixia.live.bean;

/**
 * 能否更换绑定手机：status 1 可以
 */
public class CheckMobileModifyBean {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
