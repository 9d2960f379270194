/*
 * Holds one selectable server as a fixed name and address prefix, plus a checked flag that starts
 * false until setChecked changes it.
 */
package tv.yixia.login.bean;

/**
 * 可切换的服务器: 名称和地址前缀
 */
public class HttpServerBean {
    private String name;
    private String address;
    private boolean checked;

    public HttpServerBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
