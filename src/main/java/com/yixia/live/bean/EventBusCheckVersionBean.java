/*
 * Pairs a CheckVersionBean with a file string in one object; both fields are null until set.
 */
package com.yixia.live.bean;

public class EventBusCheckVersionBean{
	private CheckVersionBean bean;
	private String file;

	public CheckVersionBean getBean() {
		return bean;
	}

	public void setBean(CheckVersionBean bean) {
		this.bean = bean;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
