package tv.yixia.login.task;

/**
 * 查询实名认证状态 (the request package's TrueNameApproveCallback, started as query)
 */
public abstract class TrueNameApproveCallback extends tv.yixia.login.request.TrueNameApproveCallback {

    public void query(long memberid) {
        requestStatus(memberid);
    }
}
