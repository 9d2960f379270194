/*
 * Serializable option for a fan-club purchase: product id, int type and price. The price is kept
 * as a string, so any arithmetic on it needs parsing first.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 粉丝团类型（普通、高级）
 */
public class FansPayBean implements Serializable {

    private String productId;
    private int type;
    private String price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
