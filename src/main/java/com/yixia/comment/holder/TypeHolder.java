/*
 * Wraps one int type value, fixed at construction and read through getValue.
 */
package com.yixia.comment.holder;

public class TypeHolder {

    private int value;

    public int getValue() {
        return value;
    }

    public TypeHolder(int value) {
        this.value = value;
    }

}
