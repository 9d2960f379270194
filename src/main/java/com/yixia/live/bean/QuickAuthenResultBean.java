/*
 * Wraps one int flag with a getter and setter; it defaults to 0.
 */
package com.yixia.live.bean;

public class QuickAuthenResultBean {
    
    int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
