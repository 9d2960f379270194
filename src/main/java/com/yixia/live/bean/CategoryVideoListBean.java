/*
 * Wraps one ArrayList of VideoBean entries behind a getter and setter; the list is null until set.
 */
package com.yixia.live.bean;

import java.util.ArrayList;

import tv.garvoza.play.bean.VideoBean;

public class CategoryVideoListBean{
	private ArrayList<VideoBean> list;

	public ArrayList<VideoBean> getList() {
		return list;
	}

	public void setList(ArrayList<VideoBean> list) {
		this.list = list;
	}
}
