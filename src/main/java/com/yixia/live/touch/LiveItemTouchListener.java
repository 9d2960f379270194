/*
 * Detects single taps on RecyclerView rows that are, or directly contain, a LiveItemView. When the
 * tap falls within a vertical band of the row, it reports the item, its adapter position and the
 * tap coordinates. Every path returns false, so it only observes, and the list and its children
 * still receive all events. The band's offset and height are computed once from the screen
 * metrics.
 */
package com.yixia.live.touch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.view.LiveItemView;

import tv.garvoza.base.util.ScreenUtil;

public class LiveItemTouchListener implements RecyclerView.OnItemTouchListener {
	
	public interface OnItemTouchCallback {
		void onItemTouched(LiveItemView v, int position, float x, float y);
	}
	
	private double itemWidth;
	private double topOffset;
	private GestureDetector gestureDetector;
	private OnItemTouchCallback callback;

	public LiveItemTouchListener(Context context, OnItemTouchCallback callback){
		this.callback = callback;
		// The band height is the screen width divided by 1.77, so a 1080 px wide screen gives
		// about 610 px. It is fixed at construction.
		this.itemWidth = ScreenUtil.getDisplayMetrics(context).widthPixels/1.77;
		// 70 dp converted to pixels; the band starts this far below the row's top edge.
		this.topOffset = DensityUtil.dipToPx(context, 70.0F);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes onTouchEvent report true for the up event of a single tap,
				// and only that triggers the callback.
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		float fx = e.getX();
		float fy = e.getY();
		
		View child = rv.findChildViewUnder(fx, fy);
		if(child == null)
			return false;
	
		LiveItemView liveItemView = null;
		// A row that is itself a LiveItemView is used as is. A LinearLayout is searched, and any
		// other view is skipped, so its events never reach the detector.
		if(!(child instanceof LiveItemView)){
			if(!(child instanceof LinearLayout))
				return false;
			liveItemView = findItemView((LinearLayout) child);
			if(liveItemView == null)
				return false;
		}
		
		// Only taps between the offset below the item top and the end of the media area count
		if(gestureDetector.onTouchEvent(e)){
			if(fy > child.getTop() + topOffset && 
					fy < child.getTop() + topOffset + itemWidth){
				// The coordinates are relative to the RecyclerView. The position is NO_POSITION
				// when the adapter position of the child is unknown.
				callback.onItemTouched(liveItemView != null ? liveItemView : 
					(LiveItemView) child, rv.getChildAdapterPosition(child), e.getX(), e.getY());
			}
		}
		
		return false;
	}


	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}


	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
	
	/**
	 * Returns the first direct child that is a LiveItemView, or null when there is none; deeper
	 * descendants are not searched.
	 */
	private LiveItemView findItemView(LinearLayout layout){
		LiveItemView itemView = null;
		for(int index=0;index<layout.getChildCount();index++){
			View child = layout.getChildAt(index);
			if(child instanceof LiveItemView){
				itemView = (LiveItemView) child;
				break;
			}
		}
		
		return itemView;
	}
}
