package tv.garvoza.play.reflex.privatechat.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * 私信消息（json）转成 NetTransationBean
 */
public class NetTransationParser {

    private static final Gson gson = new Gson();

    /**
     * @return 格式不对时为 null
     */
    public static NetTransationBean parse(String json) {
        try {
            return gson.fromJson(json, NetTransationBean.class);
        } catch (JsonSyntaxException e) {
            Log.w("NetTransationParser", "bad message: " + json, e);
            return null;
        }
    }
}
