/*
 * Serializable holder of a noble level, which can be read and set, and a current star level, which
 * has a getter only.
 */
package com.valvivio.framework.bean;

import java.io.Serializable;

/**
 * 贵族信息
 */
public class NobleInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int nobleLevel;

    private int currentStarLevel;

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public int getCurrentStarLevel() {
        return currentStarLevel;
    }
}
