/*
 * Full-screen screen for posting one cropped photo with a text description. initData builds a
 * description TextView and hands it to a SelectPhotosFragment, which also gets this activity as
 * its header listener. Touching the description opens EditInfoActivity under request code 1, and
 * onActivityResult writes the edited text back. Publishing is a chain: publish waits for the
 * fragment's crop callback, which calls compressPhoto to upload the file, whose success calls
 * uploadPhoto to create the picture entry. A single ProgressHud is shared down the chain and
 * dismissed at whichever step ends it.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.api.CreatePictureRequest;
import com.yixia.live.api.UploadFileRequest;
import com.yixia.live.fragment.SelectPhotosFragment;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.publish.CropPhotoView;
import com.yixia.zprogresshud.ProgressHud;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.yixia.login.activity.EditInfoActivity;

/**
 * 发布照片
 */
public class PublishPhotoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Created in initData; setListener and publish both dereference it, so they rely on initData
     * having run first.
     */
    private SelectPhotosFragment selectPhotosFragment;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is already fullscreen before any base-class
        // setup runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_publish_photo;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initData() {
        // setCompoundDrawables draws nothing for a drawable without bounds (unlike the
        // WithIntrinsicBounds variant), so the bounds are set here from the drawable's minimum
        // size.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_editor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Built in code rather than found in the layout; where it appears is left to the fragment
        // through setPreviewView.
        descriptionView = new TextView(context);
        descriptionView.setHintTextColor(getResources().getColor(R.color.text_dark_gray));
        descriptionView.setTextSize(14);
        descriptionView.setBackgroundResource(0);
        descriptionView.setTextColor(Color.parseColor(""));
        descriptionView.setHint("请描述一下这张照片");
        descriptionView.setLayoutParams(layoutParams);
        descriptionView.setCompoundDrawables(drawable, null, null, null);
        descriptionView.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5));
        descriptionView.setMaxLines(2);

        selectPhotosFragment = new SelectPhotosFragment();
        selectPhotosFragment.setPreviewView(descriptionView);
        // This activity is the listener handed to the header; onClick closes the screen on
        // left_btn and publishes on right_btn.
        selectPhotosFragment.setHeader("", "", this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_layout, selectPhotosFragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of the transaction not surviving a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {
        // Returning false leaves the touch unconsumed so the view's own handling continues. The
        // current text goes to the editor as its starting value, with a 140-character limit; the
        // result comes back under request code 1.
        selectPhotosFragment.getPreviewView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent = new Intent(context, EditInfoActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("maxLength", 140);
                intent.putExtra("hint", "请描述一下这张照片");
                intent.putExtra("value", descriptionView.getText().toString());
                startActivityForResult(intent, 1);
                UmengUtil.reportToUmengByType(context, "ChooseDescribeClick", "ChooseDescribeClick");
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the description editor, is handled; a cancelled edit leaves the
        // existing text untouched.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String description = data.getStringExtra("value");
            descriptionView.setText(description);
        }
    }

    /**
     * The description is captured and trimmed now, so text edited while the upload is running does
     * not change what gets posted. Without a cropped image only a toast is shown and no hud
     * appears.
     */
    private void publish() {
        final String description = descriptionView.getText().toString().trim();

        if (selectPhotosFragment.getCroppedImage() == null) {
            ToastUtil.show(context, "");
            return;
        }

        final ProgressHud hud = new ProgressHud(context);
        hud.setMessage("正在压缩图片");
        hud.show();
        // publish only registers this callback and leaves the hud showing until onCropped fires.
        // An empty path ends the chain. Otherwise runOnUiThread makes the hud updates in
        // compressPhoto run on the main thread, whatever thread delivers the callback.
        selectPhotosFragment.setCropCallback(new CropPhotoView.OnCropListener() {
            @Override
            public void onCropped(final String path) {
                if (TextUtils.isEmpty(path)) {
                    hud.dismiss();
                    ToastUtil.show(context, "");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            compressPhoto(hud, path, description);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads the cropped file at path with UploadFileRequest and shows the percentage in the hud,
     * starting from 0%. Progress updates are posted to the UI thread and skipped once the hud is
     * gone. On success the returned photo string goes to uploadPhoto together with the
     * description. On failure the hud is closed and the request's message is shown.
     */
    private void compressPhoto(final ProgressHud hud, final String path, final String description) {
        hud.setMessage("");
        hud.setProgressText("0%");
        new UploadFileRequest() {
            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hud.isShowing()) {
                            hud.setProgressText(progress + "%");
                        }
                    }
                });
            }

            @Override
            public void onFinish(boolean result, String msg, String photo) {
                handleResult(result, msg, (String) photo);
            }

            public void handleResult(boolean result, String msg, String photo) {
                if (result) {
                    uploadPhoto(hud, photo, description);
                } else {
                    if (hud.isShowing()) hud.dismiss();
                    ToastUtil.show(context, msg);
                }
            }
        }.upload(path);
    }

    /**
     * Creates the picture entry from the uploaded photo value and the description. Results are
     * acted on only while the hud is still showing; if it was dismissed earlier, there is no
     * toast, no event and no finish. On success it posts two EventBusBean events (512 with "0",
     * 274 with null) and closes the activity. On failure the screen stays open, so the user can
     * publish again.
     */
    private void uploadPhoto(final ProgressHud hud, String photo, String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud.setMessage("");
            }
        });
        new CreatePictureRequest() {
            @Override
            public void onFinish(boolean result, String msg, LiveBean object) {
                handleResult(result, msg, (LiveBean) object);
            }

            public void handleResult(boolean result, String msg, LiveBean bean) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                    if (result) {
                        ToastUtil.show(context, msg);
                        UmengUtil.reportToUmengByType(context, "ChooseReleaseSuccess", "ChooseReleaseSuccess");
                        EventBus.getDefault().post(new EventBusBean(512, "0"));
                        EventBus.getDefault().post(new EventBusBean(274, null));
                        finish();
                    } else {
                        ToastUtil.show(context, ""+ msg);
                        UmengUtil.reportToUmengByType(context, "ChooseReleaseFalse", "ChooseReleaseFalse");
                    }
                }
            }
        }.requestCreate(photo, description);
    }
}
