/*
 * Describes one recharge product: its id, coin amount, price text and name.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 充值商品
 */
public class ProductBean implements Serializable {

    /**
     * productid is a boxed Long and may be null, unlike goldcoin, which reads 0 when unset.
     * Unboxing a null id throws NullPointerException.
     */
    private Long productid;
    private long goldcoin;
    private String price;
    private String name;

    public Long getProductid() {
        return productid;
    }

    public void setProductid(Long productid) {
        this.productid = productid;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
