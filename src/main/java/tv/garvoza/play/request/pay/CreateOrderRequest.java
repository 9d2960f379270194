/*
 * Creates a recharge order on the server. requestOrder packs the member, pay type, product, device
 * and channel into string parameters and starts the request against the create-order path. The
 * response text is parsed into a ResponseBean carrying an OrderBean.
 */
package tv.garvoza.play.request.pay;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.OrderBean;

/**
 * 创建充值订单
 */
public abstract class CreateOrderRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/pay/api/create_order";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<OrderBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    /**
     * The numbers become decimal strings, while deviceId and channel go into the map as given, so
     * a null stays null.
     */
    public void requestOrder(long memberid, int payType, int productId, String deviceId, String channel) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        params.put("pay_type", String.valueOf(payType));
        params.put("productid", String.valueOf(productId));
        params.put("deviceid", deviceId);
        params.put("channel", channel);
        startRequest(params);
    }
}
