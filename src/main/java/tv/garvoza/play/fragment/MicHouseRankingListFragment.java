/*
 * Contribution or income list whose rank type and unit come from newInstance rather than being
 * fixed in a subclass.
 */
package tv.garvoza.play.fragment;

/**
 * 连麦房的收入榜、贡献榜
 */
public class MicHouseRankingListFragment extends ContributionFragment {

    private String rankType;
    private String unit;

    /**
     * @param rankType 榜单类型（8/9 主播收入日榜/周榜，10/11 观众贡献日榜/周榜）
     * @param unit     数值单位，如"收入"
     */
    public static MicHouseRankingListFragment newInstance(long memberId, String scid, String rankType, String unit) {
        // The fields are only set here. A fragment made with the plain constructor returns null
        // from both getters.
        MicHouseRankingListFragment fragment = new MicHouseRankingListFragment();
        fragment.setMemberId(memberId);
        fragment.setScid(scid);
        fragment.rankType = rankType;
        fragment.unit = unit;
        return fragment;
    }

    @Override
    protected String getRankType() {
        // Read by initData, so it has to be set before the fragment loads.
        return rankType;
    }

    @Override
    protected String getUnit() {
        return unit;
    }
}
