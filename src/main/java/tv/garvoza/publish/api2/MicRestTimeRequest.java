/*
 * Fetches the anchor's mic on/off times for a given type code. The reply is logged and parsed into
 * responseBean with a MicRestTimeBean payload, which the abstract class's subclass reads when the
 * request finishes.
 */
package tv.garvoza.publish.api2;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.publish.bean.MicRestTimeBean;

/**
 * 获取上下麦时间
 */
public abstract class MicRestTimeRequest extends RequestTask<MicRestTimeBean> {

	public void requestRestTime(int type) {
		Map<String, String> map = new HashMap<String, String>();

		// The type code is sent in decimal text, for example 1 becomes "1".
		map.put("type", String.valueOf(type));

		startRequest(map);
	}

	@Override
	public String getPath() {
		return "/carousel/api/micorder_get_anchor_time";
	}

	@Override
	public void onRequestResult(String result) {
		LogUtil3.log("TurnMicphoneManager获取上下麦时间:",result);
		Type type = new TypeToken<ResponseBean<MicRestTimeBean>>() {}.getType();
		responseBean  = gson.fromJson(result, type);
	}
}
