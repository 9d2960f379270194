/*
 * Requests a ranked list of users for one member: request fills the memberid, scid and type form
 * fields and hands them to startRequest, and onRequestResult parses the reply body into a response
 * bean holding a list of RankItem entries, whose fields Gson fills by name.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 主播的贡献榜（场榜、日榜、周榜、月榜、总榜，连麦房的收入/贡献榜）
 */
public abstract class ContributionRankRequest extends RequestTask<List<ContributionRankRequest.RankItem>> {

    @Override
    public String getPath() {
        return "/member/api/contribution_rank";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds RankItem
        // objects inside the list instead of generic maps.
        Type type = new TypeToken<ResponseBean<List<RankItem>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param type 榜单类型
     */
    public void request(long memberid, String scid, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        // A null scid is sent as an empty string so the field is still present, e.g. scid null
        // gives scid with no value.
        params.put("scid", scid == null ? "" : scid);
        params.put("type", type);
        startRequest(params);
    }

    /**
     * 榜单上的一个用户
     */
    public static class RankItem implements Serializable {

        private long memberid;
        private String nickname;
        private String avatar;
        private int level;
        private long goldcoin;

        public long getMemberid() {
            return memberid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getLevel() {
            return level;
        }

        public long getGoldcoin() {
            return goldcoin;
        }
    }
}
