/*
 * Pairs a VideoBean with an int type. Both are set at construction and can be replaced through
 * setters, and nothing here fixes the type's values.
 */
package com.yixia.live.bean;

import tv.garvoza.play.bean.VideoBean;

public class ChangeVideoBean {
	private VideoBean mVideoBean;
	private int mType;
	
	public ChangeVideoBean(VideoBean videoBean, int type){
		mVideoBean = videoBean;
		mType = type;
	}
	
	public VideoBean getmVideoBean() {
		return mVideoBean;
	}

	public void setmVideoBean(VideoBean mVideoBean) {
		this.mVideoBean = mVideoBean;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

}
