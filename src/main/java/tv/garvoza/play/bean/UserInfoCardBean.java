/*
 * Holds a profile card's decorations as two lists, pendants and borders, each made of
 * DecorationBean entries that carry just a picture string.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资料卡装扮：挂件、边框
 */
public class UserInfoCardBean implements Serializable {

    /**
     * The lists are stored and returned as given, not copied.
     */
    private List<UserInfoCardBean.DecorationBean> pendantList;
    private List<UserInfoCardBean.DecorationBean> borderList;

    public List<UserInfoCardBean.DecorationBean> getPendantList() {
        return pendantList;
    }

    public void setPendantList(List<UserInfoCardBean.DecorationBean> pendantList) {
        this.pendantList = pendantList;
    }

    public List<UserInfoCardBean.DecorationBean> getBorderList() {
        return borderList;
    }

    public void setBorderList(List<UserInfoCardBean.DecorationBean> borderList) {
        this.borderList = borderList;
    }

    /**
     * 一个装扮
     */
    public static class DecorationBean implements Serializable {

        /**
         * DecorationBean is Serializable too, so its entries do not block Java serialization of
         * the outer bean.
         */
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
