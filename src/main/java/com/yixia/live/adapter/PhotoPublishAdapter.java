/*
 * A grid of local photos to choose from for publishing. Items with id 0 show a gallery entry, and
 * the chosen photo shows a selection tag. The size passed to the constructor fixes each cell's
 * width and height in pixels. bindHolder loads files through Fresco at reduced size.
 * setSelectedPosition moves the single selection flag and refreshes both the old and the new cell.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.live.R;
import com.yixia.live.bean.PhotoPublishBean;

import java.io.File;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

/**
 * 
 * @描述：选择图片发布
 */
public class PhotoPublishAdapter extends BaseRecyclerAdapter<PhotoPublishBean,PhotoPublishAdapter.PhotoHolder> {

    /**
     * Side length of every photo cell. It is applied in PhotoHolder's constructor, so changing it
     * later does not affect holders already created.
     */
    private int itemSize;
    /**
     * Index of the last selected cell; it starts at 0.
     */
    private int selectedPosition;
    
    public PhotoPublishAdapter(int size) {
        this.itemSize = size;
    }

    @Override
    public PhotoHolder createHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_photo_publish, null);
        return new PhotoHolder(view);
    }

    @Override
    public void bindHolder(PhotoHolder holder, int position) {
    	PhotoPublishBean publishBean=getItem(position);
		// Id 0 marks the gallery entry: a bundled drawable, shown centred, with no tag. Any other
		// item loads the file at its path.
		if(publishBean.getId()==0){
            Uri uri = Uri.parse("res://tv.garvoza.live/" + R.drawable.icon_photo_gallery);
            holder.photoView.setImageURI(uri);
            holder.photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            holder.tagView.setVisibility(View.GONE);
		}else{
            // Decoding is resized to 200 by 200 so grid cells do not hold full-size bitmaps.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.fromFile(new File(getItem(position).getPath())))
                    .setResizeOptions(new ResizeOptions(200, 200))
                    .build();
            // Passing the old controller lets Fresco reuse it when a recycled cell is rebound.
            PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.photoView.getController()))
                    .setImageRequest(request)
                    .build();
            holder.photoView.setController(controller);
            holder.photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // The tag follows the bean's select flag, which setSelectedPosition maintains.
            holder.tagView.setVisibility(publishBean.isSelect() ? View.VISIBLE : View.GONE);
		}
    }
    
    class PhotoHolder extends RecyclerView.ViewHolder {

    	SimpleDraweeView photoView;
        View tagView;

        public PhotoHolder(View view) {
            super(view);
			photoView = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
           	tagView = view.findViewById(R.id.tag1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
            photoView.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    PhotoPublishAdapter.this.onItemClick(PhotoHolder.this, v);
                }
            });
        }
    }

    /**
     * First clears the previous selection, if that index is still inside the list. Then it marks
     * mPosition unless it is 0, so position 0 is never selected. For example, moving from 2 to 5
     * refreshes cells 2 and 5, while moving to 0 only clears the old cell.
     */
    public void setSelectedPosition(int mPosition) {
        if (selectedPosition < getDataCount()) {
            getItem(selectedPosition).setSelect(false);
            notifyItemChanged(selectedPosition);
        }
        if (mPosition != 0) {
            getItem(mPosition).setSelect(true);
            notifyItemChanged(mPosition);
        }
        selectedPosition = mPosition;
    }
}
