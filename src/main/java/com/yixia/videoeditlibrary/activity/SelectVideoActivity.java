/*
 * Lists the device's videos in a four-column grid. initData attaches LocalVideoAdapter to the
 * videos list, then loadVideos queries MediaStore on an io thread. For each video row it looks up
 * a thumbnail entry by video id and fills a LocalVideoBean with that thumbnail path as its name,
 * plus the file path and the duration. When the query ends, one message to the main-thread handler
 * hides the empty placeholder if any video was found and refreshes the grid.
 */
package com.yixia.videoeditlibrary.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.v7.widget.GridLayoutManager;
import com.yixia.base.util.DensityUtil;
import com.yixia.videoeditlibrary.R;
import com.yixia.videoeditlibrary.adapter.LocalVideoAdapter;
import com.yixia.videoeditlibrary.bean.LocalVideoBean;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoActivity extends EditBaseActivity implements View.OnClickListener {

    private RecyclerView videoList;
    private LocalVideoAdapter adapter;
    private List<LocalVideoBean> videos = new ArrayList<>();
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * touch views on behalf of the io-thread query.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The placeholder is hidden only when at least one video was found; with none, or a
            // null cursor, it stays visible.
            if (videos.size() > 0) {
                findViewById(R.id.yxcomment_frame).setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            return true;
        }
    });

    @Override
    protected int getContentView() {
        return R.layout.activity_select_video_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        videoList = (RecyclerView) findViewById(R.id.rcy_local_video);
    }

    @Override
    protected void initData() {
        adapter = new LocalVideoAdapter(videos, context);
        videoList.setLayoutManager(new GridLayoutManager(context, 4));
        videoList.addItemDecoration(new VideoSpacingDecoration());
        videoList.setAdapter(adapter);
        // Called after the adapter is attached because the loaded rows go into the same list the
        // adapter reads.
        loadVideos(context);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
        adapter.release();
        // Drops a pending refresh so handleMessage cannot reach the adapter after release has
        // emptied and dropped its list.
        handler.removeCallbacksAndMessages(null);
    }

    private CompositeDisposable disposables = new CompositeDisposable();

    //加载本地视频
    public void loadVideos(Context context) {
        // Observable.just only moves the query onto an io thread; with no observeOn, accept runs
        // there and hands results back through the handler.
        Observable.just(context).subscribeOn(Schedulers.io()).subscribe(new Consumer<Context>() {
            @Override
            public void accept(Context context) throws Exception {
                String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,
                        MediaStore.Video.Thumbnails.VIDEO_ID};
                String[] mediaColumns = {"",
                        MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        mediaColumns, null, null, null);
                if (cursor == null) {
                    // A null cursor still sends the message so the screen reaches its empty state.
                    handler.sendEmptyMessage(1);
                } else {
                    if (cursor.moveToFirst()) {
                        do {
                            LocalVideoBean video = new LocalVideoBean();
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(""));
                            // Looks up one video's thumbnails by VIDEO_ID; only the first row is
                            // used, and with no row the bean's name stays unset.
                            Cursor thumbCursor = context.getContentResolver().query(
                                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,
                                    null, null);
                            if (thumbCursor.moveToFirst()) {
                                video.setName(thumbCursor.getString(thumbCursor
                                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                            }
                            thumbCursor.close();
                            // getColumnIndexOrThrow throws IllegalArgumentException if the column
                            // is absent from the projection.
                            video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(
                                    MediaStore.Video.Media.DATA)));
                            video.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(
                                    MediaStore.Video.Media.DURATION)));
                            videos.add(video);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // Sent once, after the cursor is closed, so the grid refreshes a single time
                    // with the whole list.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Each cell gets 1 dp on the left and right and 0.5 dp on the top and bottom, so neighbours
     * are 2 dp apart horizontally and 1 dp apart vertically.
     */
    class VideoSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = DensityUtil.dp2px(context, 0.5f);
            outRect.left = DensityUtil.dp2px(context, 1f);
            outRect.right = DensityUtil.dp2px(context, 1f);
            outRect.bottom = DensityUtil.dp2px(context, 0.5f);
        }
    }
}
