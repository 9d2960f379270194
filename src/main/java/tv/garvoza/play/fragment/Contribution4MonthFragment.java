/*
 * Picks rank type "3", the month list, for the inherited ranking request.
 */
package tv.garvoza.play.fragment;

/**
 * 贡献月榜
 */
public class Contribution4MonthFragment extends ContributionFragment {

    @Override
    protected String getRankType() {
        // Sent as the rank type parameter by ContributionFragment.initData.
        return "3";
    }
}
