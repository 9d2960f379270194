/*
 * Creates a live broadcast. requestCreateLive packs the title, cover URL, address, live type, pay
 * type and an optional price into a map and starts the request; the reply is parsed into
 * responseBean with a PublishLiveBean payload for the subclass to use.
 */
package tv.garvoza.publish.api2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.publish.bean.PublishLiveBean;

/**
 * 创建直播
 */
public abstract class CreateLiveRequest extends RequestTask<PublishLiveBean> {

	/**
	 * 创建直播
	 */
	public void requestCreateLive(String url, String smid,
			String title, String address, String pt, String livePayType,
			String realprice) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("cover", url);
		// The description is always sent as an empty string.
		map.put("desc", "");
		map.put("address", address);
		map.put("livetype", pt);
		map.put("live_pay_type", livePayType);
		// The price is included only when it is non-empty and not "0": for example "12" is sent,
		// while "" or "0" leave the key out.
		if (!TextUtils.isEmpty(realprice) && !realprice.equals("0")) {
			map.put("price", realprice);
		}
		startRequest(map);
	}

	@Override
	public String getPath() {
		return "/live/api/create_live_video";
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<PublishLiveBean>>(){ }.getType();
		responseBean = gson.fromJson(result, type);
	}
}
