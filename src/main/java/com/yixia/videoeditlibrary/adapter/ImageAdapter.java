/*
 * Shows a list of bitmaps as image items, one per element. It reads the list it was given
 * directly, so items the owner appends appear after a notify call. A null element is drawn with
 * the black color resource.
 */
package com.yixia.videoeditlibrary.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.videoeditlibrary.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder>{

    /**
     * Same list object as the caller's, not a copy; getItemCount reads its size each time.
     */
    private List<Bitmap> bitmaps;

    public ImageAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_image_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Null means extraction failed for that position, so a placeholder color is shown instead
        // of a frame.
        if (bitmaps.get(position) == null) {
            holder.image.setImageResource(R.color.black);
        } else {
            holder.image.setImageBitmap(bitmaps.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
