/*
 * Full-screen step before going live: the user picks a cover photo, which is cropped, uploaded and
 * attached to a live room, and then the recorder starts. Clicks on the photo picker's header come
 * back to onClick. The right button runs a chain that hands one progress hud through every stage:
 * crop callback, upload, then a create or an edit request. The share preview's LiveBean decides
 * which request is used. On success startRecord optionally shares the room, opens RecordActivity
 * and closes this screen.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.UploadFileRequest;
import com.yixia.live.api.video.CreateLiveVideoRequest;
import com.yixia.live.api.video.EditLiveVideoRequest;
import com.yixia.live.fragment.SelectPhotosFragment;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.publish.CropPhotoView;
import com.yixia.zprogresshud.ProgressHud;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.publish.activity.RecordActivity;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.yixia.share.util.ShareUtil;
import tv.yixia.share.view.LiveShareView;

public class PublishLiveActivity extends BaseFragmentActivity implements View.OnClickListener {
    private SelectPhotosFragment photosFragment;
    private LiveShareView shareView;
    /**
     * Holds the local path of the cropped cover, which is passed to the recorder as "cover".
     */
    private String coverUrl;
    private ShareUtil shareUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is applied to the window before super.onCreate runs.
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
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The share preview sits inside the photo fragment. It starts with the member's avatar,
        // and its LiveBean, when set, marks an existing room whose cover should be edited.
        shareView = new LiveShareView(context);
        shareView.setBackgroundResource(R.color.clearColor);
        shareView.setLayoutParams(layoutParams);
        shareView.setCoverBitmap(MemberBean.getInstance().getAvatar());

        photosFragment = new SelectPhotosFragment();
        // Passing this activity as the header listener routes the left and right buttons to
        // onClick below.
        photosFragment.setHeader("相册", "开始直播", this);
        photosFragment.setPreviewView(shareView);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_layout, photosFragment);
        // Allowing state loss avoids an exception if state was already saved, at the cost of
        // possibly losing this add.
        fragmentTransaction.commitAllowingStateLoss();

        shareUtil = new ShareUtil(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                compressAndPublish();
                UmengUtil.reportToUmengByType(context, "StartLiveClick", "StartLiveClick");
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the result of the share library's SSO login flow back to it. No other requests are
        // handled here.
        if (shareUtil.getSsoHandler() != null) {
            shareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    //裁剪并发布
    private void compressAndPublish() {
        //开始压缩
        if (photosFragment.getCroppedImage() == null) {
            ToastUtil.showToast(context, "获取照片失败");
            return;
        }
        // The hud is created only after a cropped image exists, and every failure path below
        // dismisses it.
        final ProgressHud hud = new ProgressHud(context);
        hud.setMessage("正在压缩图片");
        hud.show();
        photosFragment.setCropCallback(new CropPhotoView.OnCropListener() {
            @Override
            public void onCropped(final String localPath) {
                // An empty path means the crop could not be saved. The chain stops here with a
                // toast.
                if (TextUtils.isEmpty(localPath)) {
                    if (hud.isShowing()) {
                        hud.dismiss();
                    }
                    ToastUtil.showToast(PublishLiveActivity.this.context, "保存图片失败");
                    return;
                }

                //在主线程执行图片上传
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadCover(hud, localPath, "");
                    }
                });
            }
        });
    }

    //上传封面
    private void uploadCover(final ProgressHud hud, final String localPath, final String address) {
        // Stored before uploading, so the recorder receives the local file path. The server's URL
        // arrives separately as handleResult's coverUrl parameter, which shadows this field.
        coverUrl = localPath;

        hud.setMessage("正在上传");
        hud.setProgressText("0%");
        new UploadFileRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, String data) {
                handleResult(isSuccess, message, (String) data);
            }

            @Override
            public void onProgress(final int percent) {
                // Progress can arrive off the main thread, so hud updates are posted to it and
                // skipped once the hud is closed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hud.isShowing()) {
                            hud.setProgressText(percent + "%");
                        }
                    }
                });
            }

            public void handleResult(boolean isSuccess, String message, String coverUrl) {
                if (isSuccess) {
                    LiveBean liveBean = shareView.getLiveBean();
                    // No bound LiveBean means no room exists yet, so one is created. Otherwise
                    // only the existing room's cover is replaced, using its scid.
                    if (liveBean == null) {
                        createRoom(hud, coverUrl, address);
                    } else {
                        updateRoomCover(hud, coverUrl, liveBean.getScid());
                    }
                } else {
                    if (hud.isShowing()) {
                        hud.dismiss();
                    }
                    ToastUtil.showToast(PublishLiveActivity.this.context, "直播发布失败，请检查网络后重试");
                }
            }
        }.upload(localPath);
    }

    //新建房间
    private void createRoom(final ProgressHud hud, String coverUrl, String address) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hud.isShowing()) {
                    hud.setMessage("正在创建房间");
                }
            }
        });
        new CreateLiveVideoRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, PublishLiveBean data) {
                handleCreateResult(isSuccess, message, (PublishLiveBean) data);
            }

            public void handleCreateResult(boolean isSuccess, String message, PublishLiveBean liveBean) {
                // Results are acted on only while the hud is still showing. If it was dismissed,
                // the result is dropped without recording or a toast.
                if (hud.isShowing()) {
                    hud.dismiss();
                    if (isSuccess) {
                        startRecord(liveBean);
                    } else {
                        ToastUtil.showToast(PublishLiveActivity.this.context, "错误：" + message);
                    }
                }
            }
        }.createLiveVideo(coverUrl, getIntent().getStringExtra("topic"), "", "", "0", "0", "0", null, null, null);
    }

    //修改房间封面
    private void updateRoomCover(final ProgressHud hud, String coverUrl, String scid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hud.isShowing()) {
                    hud.setMessage("正在修改房间封面");
                    hud.setProgressText("0%");
                }
            }
        });

        new EditLiveVideoRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, PublishLiveBean data) {
                handleEditResult(isSuccess, message, (PublishLiveBean) data);
            }

            public void handleEditResult(boolean isSuccess, String message, PublishLiveBean liveBean) {
                // Mirrors the create case: the result counts only while the hud is showing.
                // Failures show the server message without the prefix the create path adds.
                if (hud.isShowing()) {
                    hud.dismiss();
                    if (isSuccess) {
                        startRecord(liveBean);
                    } else {
                        ToastUtil.showToast(PublishLiveActivity.this.context, message);
                    }
                }
            }
        }.editLiveVideo(scid, coverUrl, getIntent().getStringExtra("topic"));
    }

    private void startRecord(PublishLiveBean liveBean) {
        // Binding runs before the recorder opens, so a requested share uses the new room's data.
        bindLiveBean(liveBean);

        Intent intent = new Intent(context, RecordActivity.class);
        // The recorder receives the stream URL, the full room bean and the local cover path. This
        // screen then finishes, so back does not return to it.
        intent.putExtra("url", liveBean.getRtmpurl());
        intent.putExtra("bean", liveBean);
        intent.putExtra("cover", coverUrl);
        startActivity(intent);
        finish();
    }

    private void bindLiveBean(LiveBean liveBean) {
        // Shares only when the preview's share button is selected. Otherwise the room stays
        // unbound to the preview.
        if (shareView.getButton().isSelected()) {
            shareView.setLiveBean(liveBean);
            shareView.share();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share preview's resources once the activity is destroyed.
        shareView.release(this);
    }
}
