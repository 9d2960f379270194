/*
 * Pairs a goldcoin amount with the recharge product list. setList stores the given list itself, so
 * later edits to that list show through getList.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * 充值商品列表
 */
public class ProductLBean {

    private long goldcoin;
    private List<ProductBean> list;

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public List<ProductBean> getList() {
        return list;
    }

    public void setList(List<ProductBean> list) {
        this.list = list;
    }
}
