/*
 * Picks rank type "1", the day list, for the inherited ranking request.
 */
package tv.garvoza.play.fragment;

/**
 * 贡献日榜
 */
public class Contribution4DayFragment extends ContributionFragment {

    @Override
    protected String getRankType() {
        // Sent as the rank type parameter by ContributionFragment.initData.
        return "1";
    }
}
