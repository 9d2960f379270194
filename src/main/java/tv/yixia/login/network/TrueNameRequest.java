package tv.yixia.login.network;

/**
 * 查询实名认证状态 (the request package's TrueNameApproveCallback, started as request)
 */
public abstract class TrueNameRequest extends tv.yixia.login.request.TrueNameApproveCallback {

    public void request(long memberid) {
        requestStatus(memberid);
    }
}
