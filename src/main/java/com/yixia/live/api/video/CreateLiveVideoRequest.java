/*
 * Starts a live broadcast on the create_live_video path and parses the reply into a ResponseBean
 * holding a PublishLiveBean. createLiveVideo always sends title, cover, desc, address, livetype
 * and live_pay_type. It adds price, width, height and sub_category_id only when they carry a
 * value. deleteLiveVideo sends only an scid.
 */
package com.yixia.live.api.video;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.publish.bean.PublishLiveBean;

public abstract class CreateLiveVideoRequest extends RequestTask<PublishLiveBean> {

    @Override
    public String getPath() {
        return "/live/api/create_live_video";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PublishLiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param cover 封面
     * @param desc 描述
     * @param live_title 直播标题
     * @param address 直播地址
     * @param livetype 直播类型
     */
    public void createLiveVideo(String cover, String desc, String live_title, String address, String livetype, String livePayType, String price, String width, String height, String subCategoryId) {
        // Always-present fields go in unchanged. live_title is sent under the key title, and
        // livePayType under the key live_pay_type.
        Map<String, String> map = new HashMap<>();
        map.put("title", live_title);
        map.put("cover", cover);
        map.put("desc", desc);
        map.put("address", address);
        map.put("livetype", livetype);
        map.put("live_pay_type", livePayType);
        // price is left out when it is empty or exactly "0". For example, "15" is sent, while ""
        // and "0" omit the key entirely. A value like "0.0" is still sent.
        if(!TextUtils.isEmpty(price)&&!price.equals("0")){
            map.put("price",price);
        }
        // width, height and subCategoryId are each added only when TextUtils.isEmpty is false, so
        // null and "" both leave the key absent.
        if(!TextUtils.isEmpty(width)) {
            map.put("width",width);
        }
        if(!TextUtils.isEmpty(height)) {
            map.put("height",height);
        }
        if(!TextUtils.isEmpty(subCategoryId)) {
            map.put("sub_category_id",subCategoryId);
        }
        startRequest(map);
    }


    public void deleteLiveVideo(String scid) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        startRequest(map);
    }
}
