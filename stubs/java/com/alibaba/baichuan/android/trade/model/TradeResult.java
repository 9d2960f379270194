// Stand-in for Alibaba Baichuan's TradeResult (com.alibaba.baichuan.android.trade.model).
package com.alibaba.baichuan.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {

    public List<String> payFailedOrders = new ArrayList<>();
    public List<String> paySuccessOrders = new ArrayList<>();

    @Override
    public String toString() {
        return "TradeResult{paySuccessOrders=" + paySuccessOrders + ", payFailedOrders=" + payFailedOrders + "}";
    }
}
