/*
 * Pays for a gift in a private chat. start collects recipient, sender, gift, IP and scid plus
 * fixed device, amount and type fields. getSecParams turns them into a signed query string
 * encrypted with CryptoUtil, and that ciphertext is sent as the single "payparams" field through
 * startRequest. The reply is parsed with Gson into a ResponseBean of WalletBean, and subclasses
 * supply onFinish.
 */
package com.yixia.privatechat.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.util.SignUtil;
import com.valvivio.framework.FrameworkConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;

public abstract class P2pChatBuyGiftsRequest extends
		BaseHttp<WalletBean> {

	@Override
	public String getPath() {
		return "";
	}

	@Override
	public String getRequestUrl() {
		return String.format("", FrameworkConfig.scheme, "");
	}

	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<WalletBean>>() {
		}.getType();
		// 用Gson解析数据
		Gson gson = new Gson();
		responseBean = gson.fromJson(result, type);
	}

	public void start(long toId, long fromId, int giftId,String updateip, String scid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("toid", String.valueOf(toId));
		map.put("fromid", String.valueOf(fromId));
		map.put("giftid", String.valueOf(giftId));
		// String.valueOf on a null IP yields the text "null" rather than null.
		map.put("updateip", String.valueOf(updateip));
		map.put("scid", scid);
		map.put("devicetype", "1");
		map.put("paytime", String.valueOf(System.currentTimeMillis()));
		map.put("amount", "1");
		map.put("type", String.valueOf(1));
		// The plain map is used only to build the encrypted bundle; the request carries just the
		// payparams entry.
		Map<String,String> en_map = new HashMap<String, String>();
		en_map.put("payparams", this.getSecParams(map));
		startRequest(en_map);

	}

	/**
	 * Builds "toid=…&fromid=…&…&type=…", adds a message field when the map has one, then appends
	 * "&sign=" with SignUtil's signature, and encrypts the whole string. An encryption failure
	 * returns an empty string, which start still sends as payparams.
	 */
	private String getSecParams(Map<String, String> map) {
		String secParams = "";
		StringBuilder strBuild = new StringBuilder();
		strBuild.append("toid=").append(map.get("toid"));
		strBuild.append("&fromid=").append(map.get("fromid"));
		strBuild.append("&giftid=").append(map.get("giftid"));
		strBuild.append("&updateip=").append(map.get("updateip"));
		strBuild.append("&scid=").append(map.get("scid"));
		strBuild.append("&devicetype=").append(map.get("devicetype"));
		strBuild.append("&paytime=").append(map.get("paytime"));
		strBuild.append("&amount=").append(map.get("amount"));
		strBuild.append("&type=").append(map.get("type"));
		// start, the only caller of this private method, never puts a "message" key, so this
		// branch is not taken.
		if (map.get("message") != null) {
			strBuild.append("&message=").append(map.get("message"));
		}
		// The signature is computed over the parameter map, not over the string assembled above.
		strBuild.append("&sign=").append(SignUtil.getSign(map));
		try {
			secParams = CryptoUtil.encrypt(strBuild.toString(),
					ConstantKey.getKey563());
		} catch (Exception e) {
			secParams = "";
			e.printStackTrace();
		}
		return secParams;
	}
}
