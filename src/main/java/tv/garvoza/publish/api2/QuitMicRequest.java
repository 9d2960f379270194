/*
 * Leaves the mic order for a stream. The scid is posted to the quit-micorder path, and the logged
 * reply is parsed into responseBean with an untyped payload for the subclass's finish callback.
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
 * 退出麦序
 */
public abstract class QuitMicRequest extends RequestTask<Object> {

	public void requestQuitMic(String scid) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("scid", scid);
		startRequest(map);

	}

	@Override
	public String getPath() {
		return "/carousel/api/quit_micorder";
	}

	@Override
	public void onRequestResult(String result) {
		LogUtil3.log("TurnMicphoneManager退出麦序:",result);
		Type type = new TypeToken<ResponseBean<Object>>() {}.getType();
		responseBean  = gson.fromJson(result, type);


	}

}
