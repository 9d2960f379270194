/*
 * Supplies the audience contribution ranking fragment for a room to the shared ranking base page,
 * using the "scid" extra and the host id from "memberId".
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.yixia.live.fragment.MicHouseAudienceContributionRankingFragment;

/**
 * 作为观众 贡献排行榜
 */
public class MicHouseAudienceContributionRankingActivity extends MicHouseRankingBaseActivity {

    @Override
    String getTitleText() {
        return "";
    }

    @Override
    Fragment createFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            String scid = intent.getStringExtra("scid");
            // The host id defaults to 0 when absent; only an empty scid, not the id, stops the
            // fragment from being built.
            long hostId = intent.getLongExtra("memberId", 0);
            if (!TextUtils.isEmpty(scid)) {
                return MicHouseAudienceContributionRankingFragment.newInstance(hostId, scid);
            }
        }
        // Returning null tells the base class to close the page with a toast.
        return null;
    }
}
