/*
 * Fetches the gift configuration and stores it in the local gift table. request sends the device
 * info and a version (the stored one, or -1 for a clean fetch) and remembers isClean.
 * onRequestResult then parses the answer and, on success with data, writes both the shown list and
 * the nodisplay list into GiftDao. It saves the answer's version only when the shown list is
 * non-empty.
 */
package com.valvivio.gift.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.valvivio.gift.bean.GiftResponseBean;
import com.valvivio.gift.db.GiftDao;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 拉取礼物配置,成功后写入本地礼物表(GiftDao)
 * The gift version of the last full answer is kept, so the server can answer "unchanged" with an
 * empty list; a clean request asks for everything again and empties the table first.
 */
public abstract class GiftConfigRequest extends RequestTask<Object> {

    private static final String PREFS = "gift_config";
    private static final String KEY_VERSION = "gift_version";

    private Context context;

    /**
     * Set by request and read by onRequestResult when the answer arrives.
     */
    private boolean isClean;

    public GiftConfigRequest(Context context) {
        // Keeps the application context, so the request holds no reference to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getPath() {
        return "/gift/api/get_gift_list";
    }

    @Override
    public synchronized void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<GiftResponseBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        // A missing, unparsable or failed answer leaves the table and the stored version
        // untouched.
        if (responseBean == null || !responseBean.isSuccess()) {
            return;
        }
        GiftResponseBean bean = (GiftResponseBean) responseBean.getData();
        if (bean == null) {
            return;
        }
        GiftDao dao = GiftDao.getInstance(context);
        boolean hasList = bean.getList() != null && !bean.getList().isEmpty();
        // The table is emptied only when a replacement list came back, so an empty answer to a
        // clean fetch leaves the old gifts in place.
        if (isClean && hasList) {
            dao.clearAll();
        }
        dao.insertOrReplaceAll(bean.getList());
        dao.insertOrReplaceAll(bean.getNodisplay());
        if (hasList) {
            getPrefs().edit().putInt(KEY_VERSION, bean.getGiftVersion()).apply();
        }
    }

    /**
     * @param deviceInfo 设备信息
     * @param isClean    清空本地礼物后全量拉取
     */
    public void request(String deviceInfo, boolean isClean) {
        this.isClean = isClean;
        Map<String, String> params = new HashMap<>();
        params.put("deviceinfo", deviceInfo);
        // -1 is sent for a clean fetch or when no version was ever stored, i.e. "send everything".
        params.put("giftVersion", String.valueOf(isClean ? -1 : getPrefs().getInt(KEY_VERSION, -1)));
        startRequestForGift(params);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
