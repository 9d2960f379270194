/*
 * Describes one payment option by code, icon, name, type and discount.
 */
package tv.garvoza.play.bean;

/**
 * 支付方式
 */
public class PayMethodBean {

    private int code;
    private int icon;
    private String name;
    private String type;
    private int discount;

    /**
     * This is the only way to set values. There are no setters, so each instance keeps what it was
     * built with.
     */
    public PayMethodBean(int code, int icon, String name, String type, int discount) {
        this.code = code;
        this.icon = icon;
        this.name = name;
        this.type = type;
        this.discount = discount;
    }

    public int getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getDiscount() {
        return discount;
    }
}
