/*
 * Shows LiveBean items as square photo tiles whose size is given to the constructor.
 * createViewHolder hides the layout's tag1 view, and each holder sizes its photo view once.
 * Binding either loads the medium cover URL or clears the image. Row clicks go to the base
 * adapter's notifyItemClicked.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;

import tv.garvoza.base.bean.LiveBean;

public class PhotoAdapter extends LiveBeanAdapter<RecyclerView.ViewHolder> {
    /**
     * Side length in pixels, used as both the width and the height of every photo view.
     */
    private int itemSize;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public PhotoAdapter(int itemSize) {
        this.itemSize = itemSize;
    }

    public PhotoViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_photo_publish, null);
        // tag1 is hidden once at inflation, and this adapter never shows it again.
        view.findViewById(R.id.tag1).setVisibility(View.GONE);
        return new PhotoViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PhotoViewHolder) holder, position);

    }

    public void bindViewHolder(PhotoViewHolder holder, int position) {
        LiveBean bean = getItem(position);
        // With no covers the image is cleared.
        if (bean.getCovers() != null) {
            holder.photoView.setImageURI(Uri.parse(bean.getCovers().getM()));
        } else {
            holder.photoView.setImageURI((Uri) null);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photoView;

        public PhotoViewHolder(View view) {
            super(view);

            photoView = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
            // The size is fixed when the holder is created, so a different itemSize would affect
            // only holders made afterwards.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
            photoView.setLayoutParams(params);

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    notifyItemClicked(PhotoViewHolder.this, v);
                }
            });

        }
    }
}
