/*
 * Fills a detail panel inside a caller-supplied root view with a house's logo, name and
 * announcement, plus two ranking rows, each drawn by a RankingView. The first bindDetail call
 * builds both RankingViews and wires clicks on their containers to the MicHouseActionListener.
 * Later calls only rebind text, images and ranking data. The two visibility setters act on
 * separate child views and do not depend on bindDetail having run.
 */
package com.yixia.live.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.MicHouseDetailBean;

public class MicHouseDetailView {

    @NonNull
    private View rootView;
    @NonNull
    private MicHouseActionListener listener;
    /**
     * Both ranking views stay null until the first bindDetail call creates them.
     */
    @Nullable
    private RankingView audienceRankingView;
    @Nullable
    private RankingView anchorRankingView;

    public MicHouseDetailView(@NonNull View rootView, @NonNull MicHouseActionListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * Looks the tip view up again on every call, so the id must resolve under rootView each time.
     */
    public void setAnchorsTipVisibility(int visibility) {
        rootView.findViewById(R.id.anchors_tip).setVisibility(visibility);
    }

    public void setNoDataVisibility(int visibility) {
        View noData = rootView.findViewById(R.id.mic_house_detail_no_data);
        noData.setVisibility(visibility);
    }

    /**
     * Synchronized on this instance, so overlapping calls run one at a time and each ranking view
     * and its click listener are created at most once.
     */
    public synchronized void bindDetail(@NonNull MicHouseDetailBean detailBean) {
        SimpleDraweeView logo = (SimpleDraweeView) rootView.findViewById(R.id.mic_house_logo);
        TextView name = (TextView) rootView.findViewById(R.id.mic_house_name);
        TextView announcement = (TextView) rootView.findViewById(R.id.mi_house_announcement);
        logo.setImageURI(detailBean.getMicHouseLogo());
        name.setText(detailBean.getMicHouseName());
        announcement.setText(detailBean.getMicHouseAnnouncement());
        if (audienceRankingView == null) {
            ViewGroup audienceRankingContainer = (ViewGroup) rootView.findViewById(R.id.mic_house_audience_contribution_ranking);
            audienceRankingView = new RankingView(audienceRankingContainer, "观众贡献榜");
            audienceRankingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAudienceRankingClick();
                }
            });
        }
        audienceRankingView.bindRanking(detailBean.getAudienceContributionRanking());
        if (anchorRankingView == null) {
            ViewGroup anchorRankingContainer = (ViewGroup) rootView.findViewById(R.id.mic_house_anchor_income_ranking);
            // Only the anchor row hides divider1, so the audience row keeps its divider.
            anchorRankingContainer.findViewById(R.id.divider1).setVisibility(View.GONE);
            anchorRankingView = new RankingView(anchorRankingContainer, "主播收入榜");
            anchorRankingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAnchorRankingClick();
                }
            });
        }
        anchorRankingView.bindRanking(detailBean.getAnchorsIncomeRanking());


    }

    public interface MicHouseActionListener {

        void onAudienceRankingClick();

        void onAnchorRankingClick();
    }
}
