/*
 * Wraps one int id, fixed at construction and read through getValue.
 */
package com.yixia.comment.holder;

public class IdHolder {

    private int value;

    public int getValue() {
        return value;
    }

    public IdHolder(int value) {
        this.value = value;
    }

}
