/*
 * Starts a one-shot, low-power location request with address lookup as soon as it is constructed,
 * and publishes the result in static fields shared by every instance. The constructor returns
 * before any fix arrives. The listener fills latitude, longitude and address on success and, in
 * both outcomes, stops and destroys the client, so each instance delivers at most one result.
 */
package com.yixia.live.bean;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GetLocation{

	private AMapLocationClient client;
	/**
	 * These stay at 0.0 and null until a successful fix; any later successful instance overwrites
	 * them.
	 */
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static String address;

	public GetLocation(Context context) {
		client = new AMapLocationClient(context);
		client.setLocationListener(new LocationListener());
		AMapLocationClientOption option = new AMapLocationClientOption();

		// 设置定位模式为低功耗模式
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

		// 是否需要地址信息
		option.setNeedAddress(true);

		// 是否只获取一次地址信息
		option.setOnceLocation(true);

		// 是否允许模拟位置
		option.setMockEnable(false);

		// 设置两次定位请求间隔
		option.setInterval(2000);

		option.setWifiActiveScan(true);

		client.setLocationOption(option);
		// The result arrives later through LocationListener, so the static fields are unchanged
		// when the constructor returns.
		client.startLocation();
	}

	private class LocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation location) {

			// A null location or a non-zero error code leaves the earlier values, stops and
			// destroys the client, and returns.
			if(location == null || location.getErrorCode() != 0){
				client.stopLocation();
				client.onDestroy();
				return;
			}

			address = location.getAddress();
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			//销毁定位
			client.stopLocation();
            client.onDestroy();
		}

	}
}
