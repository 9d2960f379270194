/*
 * Event object holding an open flag and a y value.
 */
package com.yixia.live.bean;

public class DetailVideoShowEvent {
	
	private boolean mOpen;
	private int mY;
	
	public DetailVideoShowEvent(boolean open, int y){
		this.mOpen = open;
		this.mY = y;
	}
	
	/**
	 * This constructor leaves mY at its default of 0.
	 */
	public DetailVideoShowEvent(boolean open){
		this.mOpen = open;
	}
	
	public int getmY() {
		return mY;
	}
	public void setmY(int mY) {
		this.mY = mY;
	}
	public boolean ismOpen() {
		return mOpen;
	}
	public void setmOpen(boolean mOpen) {
		this.mOpen = mOpen;
	}
	
	

}
