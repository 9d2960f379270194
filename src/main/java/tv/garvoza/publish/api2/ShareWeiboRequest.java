/*
 * Shares a live stream to Weibo, sending scid and a position switch value. The reply body is not
 * parsed here, and onFinish hands the outcome to handleShare, an empty hook for callers to
 * override.
 */
package tv.garvoza.publish.api2;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 分享直播到微博
 */
public class ShareWeiboRequest extends RequestTask {

	/**
	 * 分享直播到微博
	 */
	public void requestShareWeibo(String scid, String switch1) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("scid", scid);
		// The switch value is sent as given under position_switch.
		map.put("position_switch", switch1);
		startRequest(map);
	}

	@Override
	public void onFinish(boolean isRequestSuccess, String requestMsg,
			Object data) {
		// data is cast to MemberBean; an object of another type throws ClassCastException here.
		handleShare(isRequestSuccess, requestMsg, (MemberBean) data);
	}
	
	/** 处理相关逻辑 */
	public void handleShare(boolean isRequestSuccess, String requestMsg, MemberBean data) {
		
	}

	@Override
	public String getPath() {
		return "/live/api/share_weibo_live_video";
	}

	@Override
	public void onRequestResult(String result) {
	}
}
