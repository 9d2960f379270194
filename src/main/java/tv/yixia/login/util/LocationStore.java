/*
 * Passes a longitude and latitude pair unchanged to LoginLocationSaver.saveLocation.
 */
package tv.yixia.login.util;

/**
 * 启动时取得的位置, 交给登录记录和 SDK
 */
public class LocationStore {

    public static void setLocation(String longitude, String latitude) {
        LoginLocationSaver.saveLocation(longitude, latitude);
    }
}
