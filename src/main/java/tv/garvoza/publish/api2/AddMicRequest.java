/*
 * Joins the mic order for a live stream. requestJoinMic posts the scid to the add-micorder path
 * through startRequest. onRequestResult logs the raw reply and parses it into responseBean with an
 * untyped payload, which the concrete subclass then reads in its own callback.
 */
package tv.garvoza.publish.api2;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.LogUtil3;

/**
 * 进入麦序
 */
public abstract class AddMicRequest extends RequestTask<Object> {

	/**
	 * 报名轮播
	 */
	public void requestJoinMic(String scid) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("scid", scid);

		startRequest(map);

	}

	@Override
	public String getPath() {
		return "/carousel/api/add_micorder";
	}

	@Override
	public void onRequestResult(String result) {
		LogUtil3.log("TurnMicphoneManager进入麦序:",result);

		Type type = new TypeToken<ResponseBean<Object>>() {}.getType();
		responseBean  = gson.fromJson(result, type);

	}
}
