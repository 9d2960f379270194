/*
 * Picks rank type "0", the per-session list, for the inherited ranking request.
 */
package tv.garvoza.play.fragment;

/**
 * 贡献场榜
 */
public class Contribution4OnceFragment extends ContributionFragment {

    @Override
    protected String getRankType() {
        // Sent as the rank type parameter by ContributionFragment.initData.
        return "0";
    }
}
