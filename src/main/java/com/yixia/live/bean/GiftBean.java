/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.yixia.live.bean;

public class GiftBean {

}
