/*
 * Fetches a member's wallet. start sends the member id, IP and current time through
 * startRequestForGift. onRequestResult parses the reply by hand with org.json into a WalletBean
 * wrapped in a fresh ResponseBean. onFinish is empty in this class.
 */
package com.yixia.privatechat.request;

import android.support.v4.util.ArrayMap;

import com.valvivio.framework.FrameworkConfig;

import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;

public class GetWalletRequest extends BaseHttp<WalletBean> {

	public void start(long memberid, String updateip) {
		Map<String, String> params = new ArrayMap<>();
		params.put("memberid", String.valueOf(memberid));
		params.put("updateip", updateip);
		params.put("paytime", String.valueOf(System.currentTimeMillis()));
		startRequestForGift(params);
	}

	@Override
	public String getPath() {
		return null;
	}
	@Override
	public String getRequestUrl() {
		return String.format("", FrameworkConfig.scheme,
				"pay.chatapp.example/wallet/api/get_simple_wallet");
		
	}
	@Override
	public void onRequestResult(String result) {
		// A new, empty ResponseBean is assigned before parsing. If any step below throws, BaseHttp
		// still sees a non-null bean, keeps whatever fields were set up to that point, and does
		// not re-parse.
		responseBean = new ResponseBean<WalletBean>();
		WalletBean wallet = new WalletBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			wallet.setResult(jsonObject.optInt("result"));
			wallet.setMsg(jsonObject.optString("msg"));
			// getJSONObject and getDouble throw when "data" or "totalcash" is missing, which skips
			// setData and the result/msg assignments. The optX calls instead return 0 or "" for
			// absent keys.
			JSONObject data= jsonObject.getJSONObject("data");
			wallet.setGoldcoin(data.optLong("goldcoin"));
			// totalcash is read as a double and narrowed to float.
			wallet.setTotalcash((float) data.getDouble("totalcash"));
			wallet.setDiamond(data.optLong("diamond"));
			wallet.setQuestions(data.optString("questions"));
			wallet.setSubsidyrules(data.optString("subsidyrules"));
			responseBean.setData(wallet);
			responseBean.setResult(jsonObject.optInt("result"));
			responseBean.setMsg(jsonObject.optString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFinish(boolean isSuccess, String msg, WalletBean data) {
	}
}
