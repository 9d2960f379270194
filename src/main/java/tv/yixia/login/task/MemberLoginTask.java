/*
 * Fetches full member details for a member who already holds a token, then passes either the
 * fetched profile or the member given at construction to onFinish.
 */
package tv.yixia.login.task;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 拿到令牌后向服务器取完整的会员资料. 失败时交回原来的会员, 登录照样完成
 */
public abstract class MemberLoginTask {

    /**
     * The member given at construction supplies three things: the memberid for the query, the
     * access token copied onto the result, and the fallback value.
     */
    private final MemberBean member;

    public MemberLoginTask(MemberBean member) {
        this.member = member;
    }

    public abstract void onFinish(MemberBean memberBean);

    public void start() {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(member.getMemberid()));
        new RequestTask<MemberBean>() {
            @Override
            public String getPath() {
                return "/member/api/get_member_info";
            }

            @Override
            public void onRequestResult(String result) {
                Type type = new TypeToken<ResponseBean<MemberBean>>() {
                }.getType();
                responseBean = gson.fromJson(result, type);
            }

            @Override
            public void onFinish(boolean success, String message, MemberBean data) {
                // The fetched profile is used only when the call succeeded, data is present and
                // its memberid matches the one requested; in every other case the original member
                // is returned.
                if (success && data != null && data.getMemberid() == member.getMemberid()) {
                    // 资料接口不带令牌, 沿用登录时得到的
                    data.setAccesstoken(member.getAccesstoken());
                    MemberLoginTask.this.onFinish(data);
                } else {
                    MemberLoginTask.this.onFinish(member);
                }
            }
        }.startRequest(params);
    }
}
