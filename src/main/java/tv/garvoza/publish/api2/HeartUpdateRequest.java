/*
 * Reports the live stream's heartbeat, sending scid and status. The reply is only logged and
 * onFinish is empty, so callers get no outcome from this request.
 */
package tv.garvoza.publish.api2;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.LogUtil3;

/**
 * 上报直播心跳状态
 */
public class HeartUpdateRequest extends RequestTask<Object> {

	/**
	 * 上报直播心跳状态
	 */
	public void requestHeartUpdate(String mScid, String mStatus) {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("scid", mScid);
		map.put("status", mStatus);
		startRequest(map);
	}

	@Override
	public String getPath() {
		return "/live/api/live_on_update_heart";
	}

	@Override
	public void onRequestResult(String result) {
		LogUtil3.log("LiveUpdateUtil", result);
	}

	@Override
	public void onFinish(boolean isRequestSuccess, String requestMsg,
			Object data) {
	}
}
