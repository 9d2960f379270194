/*
 * A serializable holder that pairs a drawable resource id with a name, so lists of emojis can be
 * stored through Java object serialization.
 */
package com.yixia.live.view.emoji;

import java.io.Serializable;

public class Emoji implements Serializable{

	 int resId;
	
	 String name;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
