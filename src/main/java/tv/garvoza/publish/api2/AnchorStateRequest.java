/*
 * Changes the anchor's status in the mic order. It sends scid and a numeric status type, then
 * parses the reply into responseBean with an AnchorStateBean payload, which the abstract class's
 * subclass handles in its finish callback.
 */
package tv.garvoza.publish.api2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.publish.bean.AnchorStateBean;

/**
 * 主播状态修改
 */
public abstract class AnchorStateRequest extends RequestTask<AnchorStateBean> {
	public void requestStatusModify(String mScid, int statusType) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("scid", mScid); //String
		// The int is sent in decimal text, for example 2 becomes "2".
		map.put("status_type", String.valueOf(statusType));

		startRequest(map);
	}

	@Override
	public String getPath() {
		return "/carousel/api/micorder_member_status_modify";
	}

	@Override
	public void onRequestResult(String result) {
		LogUtil3.log("TurnMicphoneManager主播更改状态数据:",result);
		Type type = new TypeToken<ResponseBean<AnchorStateBean>>() {}.getType();
		// Parses with a new Gson instance instead of the inherited gson field.
		responseBean  = new Gson().fromJson(result, type);

	}
}
