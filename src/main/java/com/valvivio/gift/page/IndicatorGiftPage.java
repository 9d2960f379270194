/*
 * Horizontally paged gift page: a two-row horizontal grid in gift_list, with one indicator dot per
 * eight gifts in point_layout. The constructor attaches a PageScrollHelper built with 2 and 4,
 * whose position callbacks highlight the matching dot. With reorder set, bindPage pads the list to
 * a multiple of eight, permutes each group of eight and clears checked flags. It then builds a
 * GiftAdapter2 with quarter-screen cells and rebuilds the dots, focusing the first.
 */
package com.valvivio.gift.page;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.base.util.DensityUtil;
import com.valvivio.gift.R;
import com.valvivio.gift.adapter.GiftAdapter2;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.callback.GiftSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class IndicatorGiftPage extends GiftPage {

    @NonNull
    private Context context;

    @NonNull
    private RecyclerView recyclerView;

    @NonNull
    private LinearLayout indicatorLayout;

    @NonNull
    private List<ImageView> indicators = new ArrayList<>();

    IndicatorGiftPage(@NonNull Context context, @NonNull View parent) {
        this.context = context;
        recyclerView = (RecyclerView) parent.findViewById(R.id.gift_list);
        // A horizontal GridLayoutManager with span 2 fills each column top then bottom;
        // reorderGifts depends on this fill order.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false));
        indicatorLayout = (LinearLayout) parent.findViewById(R.id.point_layout);

        PageScrollHelper helper = new PageScrollHelper(2, 4);
        helper.attachTo(recyclerView);
        // IndicatorScrollListener passes each reported position to selectIndicator.
        helper.setListener(new IndicatorScrollListener());
    }

    @Override
    void bindPage(@NonNull GiftSelectListener listener, boolean reorder) {
        // Padding has to come first, since reorderGifts does nothing unless the count is a
        // multiple of 8.
        if (reorder) {
            padGifts();
            reorderGifts();
            clearChecked();
        }

        Point point = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(point);
        // Each cell is a quarter of the screen width, for example 1080 / 4 = 270 pixels, and 90dp
        // tall.
        adapter = new GiftAdapter2(context, point.x / 4, DensityUtil.dp2px(context, 90f));
        adapter.setGifts(gifts, listener);
        recyclerView.setAdapter(adapter);
        buildIndicators();
    }

    /**
     * 用无效礼物补足，使数量为8的倍数
     */
    private void padGifts() {
        // Example: 11 gifts need 8 × (1 + 1) − 11 = 5 invalid placeholders to reach 16; 16 gifts
        // need none.
        int oldSize = gifts.size();
        if (oldSize % 8 != 0) {
            int paddingSize = 8 * ((oldSize / 8) + 1) - oldSize;
            for (int i = 0; i < paddingSize; i++) {
                GiftBean bean = new GiftBean();
                bean.setGiftInvalid();
                gifts.add(bean);
            }
        }
    }

    /**
     * 每8个礼物一组，交换组内位置以适配横向网格的排列顺序
     */
    private void reorderGifts() {
        // Each group of eight at base b becomes b+0, b+4, b+1, b+5, b+2, b+6, b+3, b+7. Filled
        // column by column in two rows, the top row then shows b+0..b+3 and the bottom row
        // b+4..b+7, in the original order.
        if (gifts.size() % 8 == 0) {
            int c = gifts.size() / 8;
            for (int i = 0; i < c; i++) {
                int pageIndex = i * 2 * 4;
                Collections.swap(gifts, pageIndex + 1, pageIndex + 2);
                Collections.swap(gifts, pageIndex + 1, pageIndex + 4);
                Collections.swap(gifts, pageIndex + 3, pageIndex + 6);
                Collections.swap(gifts, pageIndex + 3, pageIndex + 5);
            }
        }
    }

    /**
     * Null entries are skipped; the padded placeholders are real GiftBean objects, so they are
     * cleared too.
     */
    private void clearChecked() {
        Iterator<GiftBean> iterator = gifts.iterator();
        while (iterator.hasNext()) {
            GiftBean bean = iterator.next();
            if (bean != null) {
                bean.setChecked(false);
            }
        }
    }

    /**
     * Page count is the size divided by 8, rounded up: 16 gives 2 and 17 gives 3, and zero gifts
     * give no dots. Old dots are removed first so repeated bindPage calls do not stack them.
     */
    private void buildIndicators() {
        int pages;
        if (gifts.size() % 8 == 0) {
            pages = gifts.size() / 8;
        } else {
            pages = gifts.size() / 8 + 1;
        }

        indicators.clear();
        indicatorLayout.removeAllViews();

        // Each dot is a 5dp square with 3dp margins on its left and right.
        int indicatorWidth = DensityUtil.dp2px(context, 5f);
        int indicatorMargin = DensityUtil.dp2px(context, 3f);
        for (int i = 0; i < pages; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);
            params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
            ImageView view = new ImageView(context);
            view.setLayoutParams(params);
            indicators.add(view);
            indicatorLayout.addView(view);
        }

        selectIndicator(0);
    }

    /**
     * Sets every dot to the normal drawable, then focuses the target. A target at or past the dot
     * count leaves every dot unfocused.
     */
    private void selectIndicator(int target) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(R.drawable.shape_page_indicator);
        }

        if (indicators.size() > target) {
            indicators.get(target).setImageResource(R.drawable.shape_page_indicator_focused);
        }
    }

    /**
     * Inner class so the scroll callback can call selectIndicator on this page.
     */
    private class IndicatorScrollListener implements PageScrollHelper.PageScrollListener {

        @Override
        public void onPositionChanged(int target) {
            selectIndicator(target);
        }
    }
}
