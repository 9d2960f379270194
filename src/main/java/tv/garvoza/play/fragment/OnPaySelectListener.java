/*
 * Callback that hands the chosen pay method, product and created order to the code that starts
 * payment.
 */
package tv.garvoza.play.fragment;

import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.bean.ProductBean;

/**
 * 选好商品、订单已创建，开始支付
 */
public interface OnPaySelectListener {

    void onPaySelected(PayMethodBean payMethod, ProductBean product, OrderBean order);
}
