/*
 * Holds an anchor's product info: product text, a product link and a with_product int.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 主播的商品
 */
public class ShopProductsBean implements Serializable {

    private String product;
    private String product_link;
    /**
     * with_product is an int, so it reads 0 when unset, and its values have no meaning defined in
     * this class.
     */
    private int with_product;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct_link() {
        return product_link;
    }

    public void setProduct_link(String product_link) {
        this.product_link = product_link;
    }

    public int getWith_product() {
        return with_product;
    }

    public void setWith_product(int with_product) {
        this.with_product = with_product;
    }
}
