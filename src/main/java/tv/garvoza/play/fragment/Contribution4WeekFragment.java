/*
 * Picks rank type "2", the week list, for the inherited ranking request.
 */
package tv.garvoza.play.fragment;

/**
 * 贡献周榜
 */
public class Contribution4WeekFragment extends ContributionFragment {

    @Override
    protected String getRankType() {
        // Sent as the rank type parameter by ContributionFragment.initData.
        return "2";
    }
}
