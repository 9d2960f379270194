package tv.garvoza.base.security;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import tv.garvoza.base.bean.MemberBean;

/**
 * The session token (secdata) that requests and the app's web pages carry: the signed-in member,
 * its access token and the last known location, as URL-safe Base64 of a small JSON object.
 */
public class SecDataHelper {

    /** Last known location, set by the screens that ask for it. */
    public static double longitude;
    public static double latitude;

    public static String getSecData() {
        MemberBean member = MemberBean.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("memberid", member.getMemberid());
            json.put("accesstoken", member.getAccesstoken() == null ? "" : member.getAccesstoken());
            json.put("longitude", longitude);
            json.put("latitude", latitude);
        } catch (JSONException ignored) {
        }
        return Base64.encodeToString(json.toString().getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
