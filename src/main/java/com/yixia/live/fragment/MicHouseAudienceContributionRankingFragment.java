/*
 * Builds the mic house audience contribution ranking as two ranking list fragments for one member
 * and scid, titled day list and week list.
 */
package com.yixia.live.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import tv.garvoza.play.fragment.MicHouseRankingListFragment;

/**
 * House 观众贡献排行
 */
public class MicHouseAudienceContributionRankingFragment extends MicHouseRankingBaseFragment {

    /**
     * memberId and scid are stored in the arguments and read back by createFragments.
     */
    public static MicHouseAudienceContributionRankingFragment newInstance(long memberId, @NonNull String scid) {
        MicHouseAudienceContributionRankingFragment fragment = new MicHouseAudienceContributionRankingFragment();
        Bundle args = new Bundle();
        args.putLong("memberId", memberId);
        args.putString("scid", scid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    Fragment[] createFragments() {
        Bundle argu = getArguments();
        long memberId = argu.getLong("memberId");
        String scid = argu.getString("scid");
        return new Fragment[]{MicHouseRankingListFragment.newInstance(memberId, scid, "10", "贡献"),
                MicHouseRankingListFragment.newInstance(memberId, scid, "11", "贡献")};
    }

    @Override
    String[] createTitles() {
        // Day and week titles, in the same order as the fragments.
        return new String[] {"日榜", "周榜"};
    }
}
