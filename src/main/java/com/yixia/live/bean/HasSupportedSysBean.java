/*
 * Extends ResponseDataBean with one long systime value alongside the inherited response data.
 */
package com.yixia.live.bean;

import tv.garvoza.base.bean.ResponseDataBean;

public class HasSupportedSysBean<T> extends ResponseDataBean<T> {
	private long systime;
	
	public long getSystime() {
		return systime;
	}

	public void setSystime(long systime) {
		this.systime = systime;
	}
}
