/*
 * Wraps one int status with a getter and setter; it defaults to 0.
 */
package com.yixia.live.bean;

public class UserCity {
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
