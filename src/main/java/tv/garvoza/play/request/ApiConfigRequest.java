/*
 * Fetches API configuration and caches the URLs it carries in a private SharedPreferences file, so
 * later screens can read them without a network call. onRequestResult parses the response's data
 * object and hands the values to the static save helpers. The static load helpers read the same
 * file and keys, and return empty strings for anything never saved. requestApiConfig starts the
 * call with no parameters.
 */
package tv.garvoza.play.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.security.RequestTask;

/**
 * 获取api配置
 *
 */
public class ApiConfigRequest extends RequestTask<Object> {
    /**
     * Kept so the response handler can open the preferences file; the context must still be usable
     * when the result arrives.
     */
    private Context context;

    public ApiConfigRequest(Context context){
        this.context = context;
    }

    @Override
    public String getPath() {
        return "/common/api/api_config";
    }

    @Override
    public void onRequestResult(String result) {
        // A null or empty body is ignored, which leaves the previously cached URLs untouched.
        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject root = new JSONObject(result);
                if(root != null) {
                    // getJSONObject throws if data is missing, so control goes to the catch below
                    // and nothing is saved.
                    JSONObject data = root.getJSONObject("data");
                    if(data != null) {
                        String groupFansList = data.optString("group_fans_list", "");
                        String groupList = data.optString("group_list", "");
                        String groupFaq = data.optString("group_faq", "");
                        String anchorAreaRankUrl = data.optString("anchor_area_rank_url", "");

                        // The three group URLs are stored only as a set: if any one is empty, none
                        // of them is written, so the cache never mixes old and new group entries.
                        if(!TextUtils.isEmpty(groupFansList) && !TextUtils.isEmpty(groupList) && !TextUtils.isEmpty(groupFaq)) {
                            saveGroupUrls(context, groupFansList, groupList, groupFaq);
                        }

                        // The rank URL is saved on its own, whether or not the group URLs were
                        // present.
                        if(!TextUtils.isEmpty(anchorAreaRankUrl)) {
                            saveAnchorAreaRankUrl(context, anchorAreaRankUrl);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object o) {

    }

    public void requestApiConfig() {
        Map<String, String> params = new HashMap<>();
        startRequest(params);
    }

    /**
     * commit writes synchronously, and its boolean success result is not checked.
     */
    public static void saveGroupUrls(Context context, String groupFansList, String groupList, String groupFaq) {
        SharedPreferences preferences = context.getSharedPreferences("YZBH5URL",
                Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("group_fans_list", groupFansList);
        editor.putString("group_list", groupList);
        editor.putString("group_faq", groupFaq);
        editor.commit();
    }

    /**
     * Missing keys come back as empty strings, so callers should test for emptiness rather than
     * null.
     */
    public static Map<String, String> loadGroupUrls(Context context) {
        Map<String, String> groupUrls = new HashMap<>();
        SharedPreferences preferences = context.getSharedPreferences("YZBH5URL",
                Activity.MODE_PRIVATE);
        groupUrls.put("group_fans_list", preferences.getString("group_fans_list", ""));
        groupUrls.put("group_list", preferences.getString("group_list", ""));
        groupUrls.put("group_faq", preferences.getString("group_faq", ""));
        return groupUrls;
    }

    public static void saveAnchorAreaRankUrl(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences("YZBH5URL",
                Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("anchor_area_rank_url", url);
        editor.commit();
    }

    public static String loadAnchorAreaRankUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("YZBH5URL",
                Activity.MODE_PRIVATE);
        return preferences.getString("anchor_area_rank_url", "");
    }
}
