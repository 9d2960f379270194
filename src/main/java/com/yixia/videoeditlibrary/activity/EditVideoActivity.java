/*
 * Lets the user pick a cover frame from the video at the extras' "path". initData reads the
 * duration and starts loadFrames, which extracts one frame per second on an io thread and appends
 * each frame, in order, on the main thread to the list behind a horizontal thumbnail strip.
 * Scrolling sets the selected index to the first fully visible thumbnail and shows that frame in
 * the large preview. Next saves the selected frame as a JPEG, adds its path to the incoming extras
 * under "imgpath" and returns the extras with result code 1. onDestroy stops loading and releases
 * the retriever and the frames.
 */
package com.yixia.videoeditlibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import android.support.v7.widget.LinearLayoutManager;
import com.yixia.base.util.DensityUtil;
import com.yixia.videoeditlibrary.R;
import com.yixia.videoeditlibrary.adapter.ImageAdapter;
import com.yixia.videoeditlibrary.dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.util.CacheDirUtil;

public class EditVideoActivity extends EditBaseActivity implements View.OnClickListener {

    /**
     * Shared by reference with the adapter and appended only on the main thread, so index i holds
     * the frame for second i; an element is null when extraction for that second failed.
     */
    private List<Bitmap> frames = new ArrayList<>();
    private MediaMetadataRetriever retriever;
    private ImageView previewView;
    private RecyclerView thumbList;
    private LinearLayoutManager layoutManager;
    private ImageAdapter adapter;
    //duration
    private int durationSeconds;
    /**
     * Last frame extracted by getFrame; written on the io thread while frames load.
     */
    private Bitmap currentFrame;

    //传递过来的参数
    private Bundle args;

    //当前选择
    private int selectedIndex;

    private LoadingDialog loadingDialog;
    /**
     * Screen width in pixels, read by FrameSpacingDecoration to size the padding after the last
     * thumbnail.
     */
    private int listWidth;

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_video_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        previewView = (ImageView) findViewById(R.id.iv_center);
        thumbList = (RecyclerView) findViewById(R.id.rcy_list);
        changeDarkStatusBar();
    }

    @Override
    protected void initData() {
        args = getIntent().getExtras();
        retriever = new MediaMetadataRetriever();
        // The data source must be set before metadata or frames can be read; the extras must carry
        // the video path under "path".
        retriever.setDataSource(args.getString("path"));
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        loadingDialog = new LoadingDialog(context, false);
        // The dialog stays up until the first frame arrives in onFrameLoaded or loading completes.
        loadingDialog.show();
        durationSeconds = Integer.valueOf(duration) / 1000;
        listWidth = ScreenUtils.getScreenWidth();
        adapter = new ImageAdapter(frames);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        thumbList.setLayoutManager(layoutManager);
        // Pads the end of the strip so the last thumbnail can also scroll into the first fully
        // visible position.
        thumbList.addItemDecoration(new FrameSpacingDecoration());
        thumbList.setAdapter(adapter);
        // Runs last because it reads durationSeconds and notifies the adapter, which must already
        // be attached.
        loadFrames();
    }

    @Override
    protected void setListener() {
        thumbList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 while no thumbnail is fully visible, and the guard then leaves the
                // preview unchanged.
                selectedIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (selectedIndex >= 0) {
                    previewView.setImageBitmap(frames.get(selectedIndex));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.bt_next) {
            Intent intent = new Intent(EditVideoActivity.this, PublishVideoActivity.class);
            // saveFrame returns an empty string when the frame is null or writing fails, so
            // "imgpath" can be empty.
            args.putString("imgpath", saveFrame());
            intent.putExtras(args);
            // Result code 1 is the value PublishVideoActivity.onActivityResult checks before
            // reading "imgpath".
            setResult(1, intent);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops any further values emitted by the io loop; once retriever is nulled
        // below, the remaining getFrame calls return null.
        disposables.clear();
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        retriever = null;
        frames.clear();
        frames = null;
    }

    /**
     * Converts seconds to microseconds (3 becomes 3,000,000). OPTION_CLOSEST_SYNC takes the
     * nearest key frame, so the image can come from a nearby time. Returns null when the retriever
     * has been released or extraction gives nothing.
     */
    public Bitmap getFrame(int second) {
        Bitmap frame = null;
        if (retriever != null) {
            // Reset so that a failed extraction cannot return the frame from the previous second.
            currentFrame = null;
            try {
                // time is in microseconds
                currentFrame = retriever.getFrameAtTime(second * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                frame = currentFrame;
            } catch (Exception ex) {
                ex.printStackTrace();
                frame = currentFrame;
            }
        }
        return frame;
    }

    private CompositeDisposable disposables = new CompositeDisposable();

    private void loadFrames() {
        // One slot per second, 0 to durationSeconds inclusive; slots are written on the io thread
        // and read on the main thread after their index is emitted.
        final Bitmap[] loaded = new Bitmap[durationSeconds + 1];
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                for (int i = 0; i <= durationSeconds; i++) {
                    loaded[i] = getFrame(i);
                    // Emits the index instead of the bitmap because RxJava 2 rejects null items,
                    // and a frame may be null.
                    emitter.onNext(i);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Integer value) {
                // Appended in emission order, so the list index matches the second the frame was
                // taken at.
                frames.add(loaded[value]);
                onFrameLoaded(value);
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e.toString());
            }

            @Override
            public void onComplete() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            // Dismisses the dialog after the first frame and shows frame 0 in the preview as soon
            // as it exists. The whole strip is refreshed after every frame.
            public void onFrameLoaded(Integer load) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (load == 0) {
                    previewView.setImageBitmap(frames.get(load));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The right offset of the last item is the screen width minus 43 dp; for example, a 1080 px
     * screen at density 3 gives 1080 - 129 = 951 px. Other items get no offset.
     */
    class FrameSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, listWidth - DensityUtil.dp2px(context, 43.0F), 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Writes the selected frame as a JPEG at quality 80 to a cache file named after the current
     * time in milliseconds. Returns the absolute path, or an empty string when the frame is null
     * or the write fails.
     */
    public String saveFrame() {
        if (frames.get(selectedIndex) == null) {
            return "";
        }
        File file = CacheDirUtil.getImageFile(this, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            frames.get(selectedIndex).compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }
}
