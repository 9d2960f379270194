/*
 * Shows newest live rooms in a grid. Each cell has a square cover one third of the screen width,
 * loaded through Fresco at 200x200 with a fallback image, and the room's address or a fallback
 * label. Tapping a cover opens the room through LiveNavigator and reports a DiscoverNewLive event.
 * newestIds is a list of ids the caller can add to, check and clear. setHasMore decides
 * showFooter, and onAttachedToRecyclerView sets a span lookup when the layout manager is the
 * tv.garvoza grid manager.
 */
package com.yixia.live.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.live.R;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;

import java.util.ArrayList;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.util.ScreenUtil;

public class NewestLiveAdapter extends BaseRecyclerAdapter<LiveBean, RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<Long> newestIds = new ArrayList<>();
    /**
     * Starts true and is changed only through setHasMore.
     */
    private boolean hasMore = true;
    /**
     * Set only by setHasMore, following the rule given there.
     */
    private boolean showFooter = false;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewestLiveBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public NewestLiveAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * showFooter becomes true only when more than 14 items are loaded and hasMore is false. With
     * 20 items and no more data it is true; with 10 items it is false either way.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (getDataCount() > 14)
            if (!hasMore)
                showFooter = true;
            else
                showFooter = false;
        else
            showFooter = false;
    }

    public NewestLiveBaseViewHolder inflateHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_find_newest_live, null);
        NewestLiveBaseViewHolder holder = new NewestLiveViewHolder(view);
        return holder;
    }

    /**
     * Rebinds the cover, the name and the cover click on every call, so a recycled cell keeps
     * nothing from its previous room.
     */
    public void bindHolder(NewestLiveBaseViewHolder newestLiveBaseViewHolder, int position) {
        final LiveBean liveBean = (LiveBean) getItem(position);
        // The default cover is used when covers is null or its B value is empty.
        String covers = "http://cover.example";
        if (liveBean.getCovers() != null && !TextUtils.isEmpty(liveBean.getCovers().getB())) {
            covers = liveBean.getCovers().getB();
        }
        // ResizeOptions asks Fresco to decode the cover at about 200x200, however large the source
        // image is.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(covers)).setResizeOptions(new ResizeOptions(200, 200)).build();
        // Passing the holder's current controller lets Fresco reuse it when a recycled cell gets a
        // new image.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(newestLiveBaseViewHolder.coverView.getController())
                .setImageRequest(request)
                .build();
        newestLiveBaseViewHolder.coverView.setController(controller);
        // A null or empty address falls back to a fixed label.
        if (liveBean.getAddress() != null && !"".equals(liveBean.getAddress())) {
            newestLiveBaseViewHolder.nameView.setText(liveBean.getAddress());
        } else {
            newestLiveBaseViewHolder.nameView.setText("火星");
        }
        // This listener replaces the one set in the holder constructor, so once a cell is bound, a
        // cover tap opens the room and reports the event instead of calling performItemClick.
        newestLiveBaseViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveNavigator.openLive(activity, liveBean);
                UmengUtil.reportToUmengByType(activity, "DiscoverNewLive","DiscoverNewLive");
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is set only when the manager is the tv.garvoza GridLayoutManager. With a
        // span count of 3, view type 1 takes 1 span and any other type takes all 3.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = gridLayoutManager.getSpanCount();
                    return getItemViewType(position) == 1 ?  1 : spanSize;
                }
            });
        }
    }

    /**
     * Boxes the id and searches the list from the start.
     */
    public Boolean containsId(long id) {
        return newestIds.contains(Long.valueOf(id));
    }
    /**
     * Appends the id without checking for duplicates, so the same id can be added more than once.
     */
    public Boolean addId(long id) {
        return newestIds.add(Long.valueOf(id));
    }
    public void clearIds() {
        newestIds.clear();
    }

    /**
     * Declares the cover and name views but leaves them unset; NewestLiveViewHolder assigns them.
     */
    public class NewestLiveBaseViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;
        TextView nameView;

        public NewestLiveBaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class NewestLiveViewHolder extends NewestLiveBaseViewHolder {
        NewestLiveViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.newest_live_imv);
            nameView = (TextView) itemView.findViewById(R.id.name);
            // Each cover is a square one third of the screen width, so on a screen 1080 pixels
            // wide it is 360 by 360.
            int itemWidth = ScreenUtil.getDisplayMetrics(activity).widthPixels / 3;
            RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            coverView.setLayoutParams(coverParams);
            // 直播间
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(NewestLiveViewHolder.this, v);
                }
            });
        }
    }
}
