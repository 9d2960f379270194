/*
 * Extends ResponseDataBean with a PayLiveCourseInfo read from the JSON key lastest_pay_course,
 * left null by Gson when the key is absent.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;

import tv.garvoza.base.bean.ResponseDataBean;

public class MemberContentResponseDataBean<T> extends ResponseDataBean<T> {

	@SerializedName("lastest_pay_course")
	PayLiveCourseInfo payLiveCourseInfo;

	public PayLiveCourseInfo getPayLiveCourseInfo() {
		return payLiveCourseInfo;
	}

	public void setPayLiveCourseInfo(PayLiveCourseInfo payLiveCourseInfo) {
		this.payLiveCourseInfo = payLiveCourseInfo;
	}
}
