/*
 * Vertical three-column grid page for gifts. The constructor finds the gift_list RecyclerView
 * under the parent and gives it its layout manager. bindPage may reorder and filter the list, then
 * builds a GiftAdapter2 sized from the screen width and attaches it.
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

import com.yixia.base.util.DensityUtil;
import com.valvivio.gift.R;
import com.valvivio.gift.adapter.GiftAdapter2;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.callback.GiftSelectListener;

import java.util.Collections;
import java.util.Iterator;

class GridGiftPage extends GiftPage {

    @NonNull
    private Context context;

    @NonNull
    private RecyclerView recyclerView;

    GridGiftPage(@NonNull Context context, @NonNull View parent) {
        this.context = context;
        recyclerView = (RecyclerView) parent.findViewById(R.id.gift_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    void bindPage(@NonNull GiftSelectListener listener, boolean anyCheck) {
        // Reordering runs before invalid gifts are removed, so the groups of eight are taken from
        // the unfiltered list, whose size must be a multiple of 8.
        if (anyCheck) {
            reorderGifts();
            removeInvalidGifts();
        }

        Point point = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(point);
        // Cell width is 36.88% of the screen split over three columns: a 1080-pixel screen gives
        // (int)(1080 × 0.3688) = 398, then 398 / 3 = 132 pixels. Height is 90dp.
        adapter = new GiftAdapter2(context, (int) (point.x * 0.3688f) / 3, DensityUtil.dp2px(context, 90f));
        adapter.setGifts(gifts, listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the iterator's remove so entries can be deleted during the walk; entries that are kept
     * get their checked flag cleared.
     */
    private void removeInvalidGifts() {
        Iterator<GiftBean> it = gifts.iterator();
        while (it.hasNext()) {
            GiftBean next = it.next();
            if (next.isGiftInvalid()) {
                it.remove();
            } else {
                next.setChecked(false);
            }
        }
    }

    /**
     * 每8个礼物一组，交换组内位置以调整排列顺序
     */
    private void reorderGifts() {
        // Runs only when the count is a multiple of 8. In each group starting at b, the four swaps
        // turn b+0..b+7 into b+0, b+4, b+1, b+5, b+2, b+6, b+3, b+7.
        if (gifts.size() % 8 == 0) {
            int c = gifts.size() / 8;
            for (int i = 0; i < c; i++) {
                int pageIndex = i * 2 * 4;
                Collections.swap(gifts, pageIndex + 2, pageIndex + 1);
                Collections.swap(gifts, pageIndex + 4, pageIndex + 1);
                Collections.swap(gifts, pageIndex + 6, pageIndex + 3);
                Collections.swap(gifts, pageIndex + 5, pageIndex + 3);
            }
        }
    }
}
