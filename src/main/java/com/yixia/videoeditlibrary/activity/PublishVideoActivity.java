/*
 * Final step before upload. It shows the duration and a rounded first-frame thumbnail for the
 * extras' "path" and "duration". Changing the cover starts EditVideoActivity with the same extras;
 * a result code of 1 replaces the extras and decodes "imgpath" as the new thumbnail. Starting an
 * upload while the network is available posts a sticky VideoInfoBean with the path, cover path,
 * title and duration. It then posts an EmptyBean, which makes the EditBaseActivity screens that
 * receive it finish.
 */
package com.yixia.videoeditlibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.videoeditlibrary.R;
import com.yixia.videoeditlibrary.bean.EmptyBean;
import com.yixia.videoeditlibrary.bean.VideoInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.play.util.CacheDirUtil;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.TimeFormatUtil;

public class PublishVideoActivity extends EditBaseActivity implements View.OnClickListener {

    private ImageView thumbView;
    private Bundle args;
    private TextView durationView;
    private EditText titleInput;
    /**
     * Current cover bitmap, set first by extractThumb in initData and then by onActivityResult;
     * while it is non-null, an upload writes it to a new cache file through saveThumb.
     */
    private Bitmap thumb;
    /**
     * Passed to startActivityForResult; onActivityResult checks only the result code, not this
     * value.
     */
    private int requestCode = 101;

    @Override
    protected int getContentView() {
        return R.layout.activity_publish_video_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        thumbView = (ImageView) findViewById(R.id.iv_video_thumb);
        durationView = (TextView) findViewById(R.id.tv_duration);
        titleInput = (EditText) findViewById(R.id.edt_video_title);
    }

    @Override
    protected void initData() {
        args = getIntent().getExtras();

        // "duration" is in milliseconds and is divided to whole seconds, for example 65,000
        // becomes 65.
        durationView.setText(TimeFormatUtil.formatDuration(args.getLong("duration") / 1000));

        Drawable drawable = getResources().getDrawable(R.drawable.iv_local_video_small);
        // Bounds are set by hand because setCompoundDrawables draws the drawable with its existing
        // bounds (16 x 12 dp here).
        drawable.setBounds(0, 0, DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 12.0F));
        durationView.setCompoundDrawables(drawable, null, null, null);
        durationView.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5.0F));
        durationView.setText(TimeFormatUtil.formatDuration(args.getLong("duration") / 1000));

        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getResources(), extractThumb(args.getString("path")));
        // A fixed 100 px radius on the bitmap's own pixel size, so the rounding depends on the
        // frame size.
        rounded.setCornerRadius(100.0F);
        thumbView.setImageDrawable(rounded);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        } else if (v.getId() == R.id.bt_start_upload) {
            if (!DeviceUtil.isNetworkAvailable(this)) {
                ToastUtil.show(this, "");
            } else {
                // The cover path is the extras' "imgpath" only when thumb is null; otherwise thumb
                // is saved again. An empty title becomes an empty string, and saveThumb may also
                // yield an empty path.
                VideoInfoBean bean = new VideoInfoBean(args.getString("path"), thumb == null ? args.getString("imgpath") : saveThumb(), TextUtils.isEmpty(titleInput.getText().toString()) ? "" : titleInput.getText().toString(), args.getLong("duration"));
                EventBus.getDefault().postSticky(bean);
                // Every edit-flow screen that receives this event finishes, including this one.
                EventBus.getDefault().post(new EmptyBean());
            }
        } else if (v.getId() == R.id.tv_changethumb) {
            Intent intent = new Intent(this, EditVideoActivity.class);
            intent.putExtras(args);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            // The returned extras are the ones sent out plus "imgpath", so "path" and "duration"
            // stay available.
            args = data.getExtras();
            // decodeFile returns null for an empty or unreadable path, which leaves thumb null so
            // that an upload falls back to "imgpath".
            thumb = BitmapFactory.decodeFile(args.getString("imgpath"));
            thumbView.setImageBitmap(thumb);
        }
    }

    /**
     * Requires thumb to be non-null; writes it as a JPEG at quality 80 and returns the path, or an
     * empty string when the write fails.
     */
    public String saveThumb() {
        File file = CacheDirUtil.getImageFile(this, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, fos);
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

    /**
     * Besides returning the frame, it stores it in thumb. When the path cannot be read, thumb
     * keeps its previous value. The retriever is released in finally on every path.
     */
    public synchronized Bitmap extractThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            thumb = media.getFrameAtTime();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        return thumb;
    }
}
