/*
 * Posts a member id to the anchor-products path and parses the reply into a ShopProductsBean.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.ShopProductsBean;

/**
 * 主播的商品
 */
public abstract class ShopProductsRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/shop/api/anchor_products";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ShopProductsBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void request(long memberid) {
        Map<String, String> params = new HashMap<>();
        // The long id is sent as decimal text, e.g. 12345 becomes "12345".
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }
}
