/*
 * Fetches the recharge product list. requestProducts sends the member, pay type and device id, and
 * the response is parsed into a ResponseBean of ProductLBean. onFinish casts the result to
 * ProductLBean and hands it to onProductListResult, which does nothing unless a subclass overrides
 * it.
 */
package tv.garvoza.play.request.pay;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.ProductLBean;

/**
 * 充值商品列表
 */
public abstract class ProductListRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/pay/api/product_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ProductLBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object result) {
        // The cast assumes the finished result is the ProductLBean parsed above; a null result
        // passes through as null.
        onProductListResult(isSuccess, msg, (ProductLBean) result);
    }

    /**
     * 请求结果，按需覆盖
     */
    public void onProductListResult(boolean isSuccess, String msg, ProductLBean result) {
    }


    public void requestProducts(long memberid, String payType, String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        params.put("pay_type", payType);
        params.put("deviceid", deviceId);
        startRequest(params);
    }
}
