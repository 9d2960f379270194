/*
 * Maps the short keys of a push payload onto a PushBean and wraps it in a TimedPush. parseMap
 * leaves a field null when its key is absent. parseJson fills absent keys with empty strings and
 * also reads the message text, which parseMap does not.
 */
package com.valvivio.push.channel;

import java.util.Map;

import org.json.JSONObject;

import com.valvivio.push.bean.PushBean;
import com.valvivio.push.bean.TimedPush;

/**
 * 推送消息解析工具类
 */

public class MessageParser {

    public TimedPush parseMap(Map<String, String> extra) {
        PushBean push = new PushBean();
        push.setType(extra.get("t"));
        push.setData(extra.get("d"));
        push.setNick(extra.get("n"));
        push.setGuanfang(extra.get("o"));
        push.setHeadUrl(extra.get("r"));
        push.setRelationShip(extra.get("f"));
        push.setVtype(extra.get("y"));
        push.setLevel(extra.get("l"));
        push.setNetPic(extra.get("_icon"));
        // The pid key goes into the title field; BasePushHandler passes it on as the pchannel stat
        // value and the pid link parameter.
        push.setTitle(extra.get("pid"));
        push.setId(extra.get("_id"));
        return new TimedPush(push);
    }


    public TimedPush parseJson(JSONObject json) {
        PushBean push = new PushBean();
        push.setType(json.optString("t", ""));
        push.setData(json.optString("d", ""));
        push.setNick(json.optString("n", ""));
        push.setGuanfang(json.optString("o", ""));
        push.setHeadUrl(json.optString("r", ""));
        push.setRelationShip(json.optString("f", ""));
        push.setVtype(json.optString("y", ""));
        push.setLevel(json.optString("l", ""));
        push.setNetPic(json.optString("_icon", ""));
        push.setTitle(json.optString("pid"));
        push.setId(json.optString("_id", ""));
        push.setMsg(json.optString("message", ""));
        return new TimedPush(push);
    }
}
