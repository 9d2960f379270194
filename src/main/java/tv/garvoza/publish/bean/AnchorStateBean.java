package tv.garvoza.publish.bean;

/**
 * 麦序中主播状态修改的结果: status 1 已准备, 其他为已取消
 */
public class AnchorStateBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
