/*
 * Tells the server to continue pushing the stream for a scid. The reply body is ignored, and
 * onFinish passes the outcome to handleFinish, an empty hook that callers override to react.
 */
package tv.garvoza.publish.api2;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import tv.garvoza.base.security.RequestTask;

/**
 * 通知服务器继续推流
 */
public class ContinueLivePushRequest extends RequestTask {

	/**
	 * 通知服务器继续推流
	 */
	public void requestContinuePush(String scid) {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("scid", scid);
		startRequest(map);
	}

	@Override
	public void onFinish(boolean isRequestSuccess, String requestMsg, Object data) {
		// data is cast to Void, so this hook can only ever receive null as its data.
		handleFinish(isRequestSuccess, requestMsg, (Void) data);
	}
	
	/** 处理相关逻辑 */
	public void handleFinish(boolean isRequestSuccess, String requestMsg, Void data) {
	}

	@Override
	public String getPath() {
		return "/live/api/continue_live_push_msg";
	}

	@Override
	public void onRequestResult(String result) {
	}
}
