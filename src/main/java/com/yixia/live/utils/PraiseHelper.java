/*
 * Applies a like to a live item at once: it updates the bean, sends the praise through DataHelper,
 * shows the new count on the item view and floats a heart at the touch point. The two methods
 * differ only in the view type they update.
 */
package com.yixia.live.utils;

import android.content.Context;

import com.yixia.live.view.DynamicItemView;
import com.yixia.live.view.LiveItemView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class PraiseHelper {

    public static void praiseLiveItem(final Context context,
                                      final LiveBean liveBean,
                                      final DataHelper dataHelper,
                                      final FloatingHeartView heartView,
                                      final LiveItemView liveItemView,
                                      final int x,
                                      final int y) {
        liveBean.setHas_praise(true);
        // Every call adds one, whatever has_praise held before, and the count changes locally
        // without waiting for the send.
        liveBean.setPraise_count(liveBean.getPraise_count() + 1);
        dataHelper.sendPraise(context, liveBean.getScid(), liveBean.getType());
        // The view is given the count after the increment.
        liveItemView.setPraise(liveBean.getPraise_count(), true);
        heartView.showHeart(x, y);
    }

    public static void praiseDynamicItem(final Context context,
                                      final LiveBean liveBean,
                                      final DataHelper dataHelper,
                                      final FloatingHeartView heartView,
                                      final DynamicItemView dynamicItemView,
                                      final int x,
                                      final int y) {
        liveBean.setHas_praise(true);
        liveBean.setPraise_count(liveBean.getPraise_count() + 1);
        dataHelper.sendPraise(context, liveBean.getScid(), liveBean.getType());
        // Same steps as praiseLiveItem, applied to a DynamicItemView.
        dynamicItemView.setPraise(liveBean.getPraise_count(), true);
        heartView.showHeart(x, y);
    }

}
