/*
 * Shows a titled row of ranking avatars inside a given container, reusing the container's existing
 * SimpleDraweeView children as avatar slots.
 */
package com.yixia.live.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.MicHouseDetailRankingBean;

import java.util.List;

class RankingView {

    @NonNull
    private ViewGroup container;
    @NonNull
    private String title;

    RankingView(@NonNull ViewGroup container, @NonNull String title) {
        this.container = container;
        this.title = title;
    }

    /**
     * 从倒数第二个子视图开始往前填充排行头像
     */
    void bindRanking(@Nullable List<MicHouseDetailRankingBean> ranking) {
        TextView rankingTitle = (TextView) container.findViewById(R.id.mic_house_ranking_title);
        rankingTitle.setText(title);
        // The index starts at getChildCount() minus two, so with 6 children and 3 entries, entries
        // 0, 1 and 2 go to children 4, 3 and 2.
        int childCount = container.getChildCount() - 1;
        childCount = childCount - 1;
        if (ranking != null && !ranking.isEmpty()) {
            for (int i = 0; i < ranking.size(); i++) {
                MicHouseDetailRankingBean rankingBean = ranking.get(i);
                View item = container.getChildAt(childCount - i);
                // A child that is not a SimpleDraweeView is skipped but still uses up its index,
                // and a null or empty list changes only the title.
                if (item instanceof SimpleDraweeView) {
                    item.setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) item).setImageURI(rankingBean.getAvatar());
                }
            }
        }
    }
}
