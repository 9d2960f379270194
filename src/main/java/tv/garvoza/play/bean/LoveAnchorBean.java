/*
 * Holds the joined fan-group reply: a list of item beans plus a payment configuration bean. Both
 * are stored and returned as given, with no checks and no copying.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我加入的粉丝团列表
 */
public class LoveAnchorBean implements Serializable {

    private List<LoveAnchorItemBean> list;
    private FansPayBean payConfigBean;

    public List<LoveAnchorItemBean> getList() {
        return list;
    }

    public void setList(List<LoveAnchorItemBean> list) {
        this.list = list;
    }

    public FansPayBean getPayConfigBean() {
        return payConfigBean;
    }

    public void setPayConfigBean(FansPayBean payConfigBean) {
        this.payConfigBean = payConfigBean;
    }
}
