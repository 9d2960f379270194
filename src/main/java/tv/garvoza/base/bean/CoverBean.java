package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * A cover picture in its sizes: b big, m middle, s small.
 */
public class CoverBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String b;
    private String m;
    private String s;

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
