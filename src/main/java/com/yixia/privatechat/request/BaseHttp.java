/*
 * Adapts RequestTask for JSON endpoints. processResult first lets the subclass parse the raw
 * response into the inherited responseBean. If the subclass leaves it null, a generic Gson parse
 * fills it, and if anything throws, a failure bean replaces it. onRequestFinish then unpacks that
 * bean into the subclass's onFinish callback.
 */
package com.yixia.privatechat.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import com.valvivio.framework.FrameworkConfig;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class BaseHttp<T> extends RequestTask<T> {
	@Override
	public String getRequestUrl() {
		return String.format("", FrameworkConfig.scheme,
				FrameworkConfig.host, getPath());
	}

	/**
	 * If onRequestResult throws, the fallback Gson parse is skipped and responseBean becomes a
	 * failure bean with result 0 and a "too many visitors, try again later" message.
	 */
	public void processResult(String paramString) {
		try {
			onRequestResult(paramString);
			if (responseBean == null) {
				Type type = new TypeToken<ResponseBean<T>>() {
				}.getType();
				responseBean = new Gson().fromJson(paramString, type);
			}
		} catch (Exception e) {
			responseBean = new ResponseBean<T>();
			responseBean.setResult(0);
			responseBean.setMsg("访问人数过多，请稍后再试！");
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions thrown by onFinish, or a null responseBean, are caught and printed here, so they
	 * do not propagate out of request completion.
	 */
	protected void onRequestFinish() {
		try {
			onFinish(responseBean.isSuccess(), responseBean.getMsg(),
					responseBean.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract String getPath();

	public abstract void onRequestResult(String paramString);

	public abstract void onFinish(boolean isSuccess, String msg, T data);
}
