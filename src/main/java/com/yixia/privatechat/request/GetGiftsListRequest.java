/*
 * Requests the gift list. start builds the form parameters and passes them to the inherited
 * startRequestForGift. onRequestResult parses the reply with Gson into a ResponseBean wrapping a
 * GiftResponseBean of GiftBean items. The class stays abstract so callers supply onFinish.
 */
package com.yixia.privatechat.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.gift.bean.GiftBean;
import com.yixia.privatechat.bean.GiftResponseBean;
import com.valvivio.framework.FrameworkConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class GetGiftsListRequest extends
		BaseHttp<GiftResponseBean<GiftBean>> {

	@Override
	public String getPath() {
		return "";
	}

	@Override
	public String getRequestUrl() {
		return String.format("", FrameworkConfig.scheme, "pay.chatapp.example/gift/api/get_gift_list_privately");
		
	}

	@Override
	public void onRequestResult(String result) {
		
		 // The full nested generic type is spelled out so Gson fills typed GiftBean entries.
		 // Because responseBean is then non-null, BaseHttp skips its own fallback parse.
		 Type type = new TypeToken<ResponseBean<GiftResponseBean<GiftBean>>>() {}.getType();
		 //用Gson解析数据
		 Gson gson = new Gson();
		 //获取解析对象的值
		  responseBean=gson.fromJson(result, type);
	}

	public void start(String updateIp) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("updateip", updateIp);
	
		// The gift version is always sent as the string "-1".
		map.put("giftVersion", String.valueOf(-1));
	
		// paytime is the current time in epoch milliseconds, as a decimal string.
		map.put("paytime", String.valueOf(System.currentTimeMillis()));
		
		startRequestForGift(map);
	}
}
