/*
 * Fetches the live room connection settings as a string map and turns them into a SocketConfig
 * holding the host, port, sdk code, read timeout and heartbeat interval. When the reply is
 * missing, has a result other than 1 or has no data, an EventSdkInitBean is posted on the default
 * EventBus instead. getClient returns the parsed config, or a new default SocketConfig if parsing
 * never produced one.
 */
package tv.garvoza.play.api;

import android.text.TextUtils;

import com.client.sdk.socket.config.SocketConfig;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.event.EventSdkInitBean;

/**
 *
 * @description 获取直播间配置信息
 *
 */
public class LiveRoomConfigRequest extends ApiRequest {
	private SocketConfig client;
	@Override
	protected String getPath() {
		return "/common/api/get_live_room_config";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void parseResponse(Reader response) {
		try {
			Type type = new TypeToken<ResponseBean<Map<String,String>>>(){}.getType();
			ResponseBean<Map<String,String>> bean = gson.fromJson(response, type);
			if (null != bean && bean.getResult() == 1 && null != bean.getData()) {
				Map<String, String> map= bean.getData();
				// This is parsed before the host check; a missing or non-numeric value throws, the
				// outer catch absorbs it, and client stays unset.
				int read_timeout = Integer.valueOf(map.get("read_timeout"));
				String host = map.get("host");
				if(TextUtils.isEmpty(host))return;
				// host 格式为 "地址:端口"，未给出端口时使用 443
				String[] hostArray = host.split(":");
				if(hostArray.length == 0)return;
				client = new SocketConfig();
				client.setHost(hostArray[0]);
				if(hostArray.length > 1){
					try {
						client.setPort(Integer.valueOf(hostArray[1]));
					} catch (Exception e) {
						client.setPort(443);
						e.printStackTrace();
					}
				}else
					client.setPort( 443);
				try {
					client.setSdkCode(Byte.valueOf(map.get("sdkcode")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				client.setReadTimeout(read_timeout);
				// The heartbeat is 10 below the read timeout; for example, read_timeout 60 gives
				// an interval of 50.
				client.setHeartbeatInterval(read_timeout - 10);
			}else {
				EventBus.getDefault().post(new EventSdkInitBean());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public SocketConfig getClient() {
		if (client == null)
			client = new SocketConfig();
		return client;
	}
}
