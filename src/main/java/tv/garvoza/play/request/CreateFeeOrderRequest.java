/*
 * Creates an order for a paid live stream. It sends buyer, seller, price, stream, product and room
 * type, plus the current client time. The URL joins the protocol, a fixed payment host and the
 * path, replacing the default host, and the call goes through startRequestForGift. The raw
 * response is logged before it is parsed into BuyLiveResultBean.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.play.bean.BuyLiveResultBean;
import com.valvivio.framework.FrameworkConfig;

/**
 * 付费直播创建订单的请求
 *
 */
public abstract class CreateFeeOrderRequest extends RequestTask<BuyLiveResultBean> {

    @Override
    public String getPath() {
        return "/payfee/api/create_fee_order";
    }

    @Override
    public void onRequestResult(String result) {
        LogUtil2.log("BuyLiveRequest", result);
        Type type = new TypeToken<ResponseBean<BuyLiveResultBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getRequestUrl() {
        // The format joins the three parts with no separator, so the path must begin with a slash.
        return String.format("%s%s%s", FrameworkConfig.PROTOCOL, "pay.host.example", getPath());
    }

    public void createOrder(String memberId, String anchorId, String price,
                            String scid, String productid, String liveroomtype) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("buyerid", memberId);
        params.put("sellerid", anchorId);
        params.put("realprice", price);
        params.put("scid", scid);
        params.put("productid", productid);
        params.put("liveproducttype", liveroomtype);
        // paytime is the device clock in milliseconds at the moment createOrder runs.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(params);
    }

}
