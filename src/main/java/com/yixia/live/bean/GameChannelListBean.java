/*
 * Wraps one ArrayList of GameChannelBean entries; the list is null until set.
 */
package com.yixia.live.bean;

import java.util.ArrayList;

public class GameChannelListBean {
	private ArrayList<GameChannelBean> list;

	public ArrayList<GameChannelBean> getList() {
		return list;
	}

	public void setList(ArrayList<GameChannelBean> list) {
		this.list = list;
	}
}
