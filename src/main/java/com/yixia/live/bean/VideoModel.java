/*
 * Declares an empty class, so its instances carry no data of their own.
 */
package com.yixia.live.bean;

public class VideoModel {
}
