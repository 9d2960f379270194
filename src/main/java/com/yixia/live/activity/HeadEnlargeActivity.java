/*
 * Shows a member's avatar enlarged from the thumbnail's on-screen position, then either saves it
 * to the photo album (another member) or replaces it (the signed-in member). The image animates in
 * after layout, and every exit path goes through onBackPressed, which animates it back out.
 * Replacing runs a chain of callbacks: permission check, Matisse picker (request 8), square crop
 * (result 6709), avatar upload, then a profile update. The profile update closes the screen with a
 * 500 ms delay. Saving decodes the avatar from Fresco's disk cache on a worker thread and reports
 * the result on the UI thread.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.soundcloud.android.crop.Crop;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.NetworkRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.utils.AlbumUtils;
import com.yixia.live.utils.ScreenUtils;
import com.yixia.live.view.SmoothImageView;
import com.yixia.zprogresshud.ProgressHud2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.service.ImServiceManager;
import tv.yixia.login.request.UploadAvatarRequest;

public class HeadEnlargeActivity extends BaseActivity implements SmoothImageView.TransformListener {
    private SmoothImageView headImage;
    private String imageUrl;
    private long memberId;
    private LinearLayout buttonLayout;
    /**
     * The last four values are the source thumbnail's geometry, read from the intent extras in
     * initData and passed to the image view through setOriginalInfo.
     */
    private int position, locationX, locationY, width, height;
    private Button button;

    @Override
    protected int getContentView() {
        return R.layout.header_enlarge_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        headImage = (SmoothImageView) findViewById(R.id.big_head_icon);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        button = (Button) findViewById(R.id.btn_one);
    }

    @Override
    protected boolean initData() {
        // The default is the field's current value, which is 0 on first use, so a missing extra
        // never matches a real member id.
        memberId = getIntent().getLongExtra("memberid", memberId);
        imageUrl = getIntent().getStringExtra("image");
        position = getIntent().getIntExtra("position", 0);
        locationX = getIntent().getIntExtra("locationX", 0);
        locationY = getIntent().getIntExtra("locationY", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        return true;
    }

    @Override
    protected void initView() {
        // Comparing with the signed-in member's id decides the button's role; the click handler
        // repeats the same check when choosing the action.
        if (memberId == MemberBean.getInstance().getMemberid()) {
            button.setText("更换头像");
        } else {
            button.setText("保存到相册");
        }

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        ScreenUtils screenUtils = ScreenUtils.getInstance(this);
        // the button layout takes the visible height left over by the image
        int buttonLayoutHeight = frame.bottom - frame.top - screenUtils.getScreenWidth();
        if (buttonLayoutHeight > DensityUtil.dip2px(this, 100)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
            params.height = buttonLayoutHeight;
            buttonLayout.setLayoutParams(params);
        }
        // Registers this activity so onTransformComplete finishes it once the zoom-out animation
        // ends.
        headImage.setAdminListener(this);

        headImage.setOriginalInfo(width, height, locationX, locationY);
        if (imageUrl != null) {
            headImage.setImageURI(imageUrl);
            // Gives the image 100 px radii on all four corners; the hierarchy is built only when
            // there is a URL to show.
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadii(100, 100, 100, 100))
                    .build();
            headImage.setHierarchy(hierarchy);
        }

        // The Handler binds to the UI thread's looper, so posting a message delays the zoom-in and
        // button fade until after initView has returned.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                headImage.transformIn();
                fadeInImage();
            }
        }.sendEmptyMessage(0);

    }

    @Override
    protected void setListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberId == MemberBean.getInstance().getMemberid()) {
                    openImagePicker();
                } else {
                    saveHeadToAlbum();
                }
            }
        });

        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void saveHeadToAlbum() {
        final ProgressHud2 progressHud = new ProgressHud2(context);
        progressHud.setMessage("正在保存");
        progressHud.show();
        new Thread() {
            @Override
            public void run() {
                // Looks up the downloaded image in Fresco's main disk cache, keyed by the URL
                // string. A null URL gives a null resource, which fails the instanceof check below
                // and reports failure.
                BinaryResource resource = imageUrl == null ? null : Fresco
                        .getImagePipelineFactory()
                        .getMainFileCache()
                        .getResource(new SimpleCacheKey(imageUrl));
                final boolean saved;
                if (resource instanceof FileBinaryResource) {
                    File file = ((FileBinaryResource) resource).getFile();
                    Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                    saved = AlbumUtils.saveToAlbum(HeadEnlargeActivity.this, bmp);
                } else {
                    // the image is not in the disk cache
                    saved = false;
                }
                // The progress indicator is touched only on the UI thread, so the result is posted
                // back from the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            progressHud.dismissWithSuccess("保存成功");
                        } else {
                            progressHud.dismissWithFailure("保存失败");
                        }
                    }
                });
            }
        }.start();
    }

    private void openImagePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both camera and storage are needed. If either is missing, both are requested under
            // code 7 and the picker is reopened from onRequestPermissionsResult once they are
            // granted.
            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 7);//requires the the api is higher than 23
                return;
            }
        }
        // Allows a single JPEG or PNG, from the gallery or a new camera capture. The selection
        // comes back to onActivityResult under request code 8.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "com.yixia.zhansha.fileprovider"))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .forResult(8);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // While the enlarged image is visible, closing plays the zoom-out and the button fade;
        // onTransformComplete then finishes. After uploadAvatar hides the image, this finishes at
        // once with no transition animation.
        if (headImage != null && headImage.getVisibility() == View.VISIBLE) {
            headImage.transformOut();
            fadeOutImage();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onTransformComplete() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void fadeInImage() {
        AlphaAnimation aa = new AlphaAnimation(0, 1.0f);
        aa.setDuration(200);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        buttonLayout.startAnimation(aa);
    }

    private void fadeOutImage() {
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0);
        aa.setDuration(200);
        // Keeps the buttons transparent after the fade, so they stay hidden while the image
        // finishes zooming out.
        aa.setFillAfter(true);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        buttonLayout.startAnimation(aa);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            // Exactly two results are expected, in the order requested (camera, then storage). Any
            // other length, such as an empty array from an interrupted request, is treated as a
            // denial.
            if (grantResults.length != 2)
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2109));
            else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2109));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or cropper closes the whole screen through the normal back path.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8) {
                List<Uri> selects = Matisse.obtainResult(data);
                if (selects != null && selects.size() > 0) {
                    // Only the first selection is used. It is cropped to a square into a fixed
                    // temp.jpg in the cache directory, and each crop overwrites the previous one.
                    Crop.of(selects.get(0), Uri.fromFile(new File(getCacheDir(), "temp.jpg"))).asSquare().start(this);
                }
            }
            // 6709 is the request code under which the result of the crop started above arrives.
            if (requestCode == 6709) {
                uploadAvatar(Crop.getOutput(data).getPath());
            }
        } else {
            onBackPressed();
        }
    }

    private void uploadAvatar(String avatarFile) {
        // Hiding the image makes later onBackPressed calls finish immediately instead of running
        // the zoom-out.
        headImage.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);

        final ProgressHud2 progressHud = new ProgressHud2(context);
        progressHud.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1095));
        progressHud.show();
        new UploadAvatarRequest() {
            @Override
            public void onFinish(boolean isok, String error, Object data) {
                // Casts the generic result to the uploaded avatar's URL string before handling it.
                onUploadFinish(isok, error, (String) data);
            }

            public void onUploadFinish(boolean isok, String error, String data) {
                if (isok) {
                    MemberBean bean = MemberBean.getInstance();
                    // Writes the new avatar URL into the local member singleton before the server
                    // profile is updated.
                    bean.setAvatar(data);
                    System.out.println("Robin bean.getAvatar() = " + bean.getAvatar());
                    System.out.println("Robin data = " + data);
                    // Sends the member's other profile fields unchanged from the local singleton,
                    // so only the avatar changes.
                    updateProfile(progressHud, data, "", bean.getNickname(), bean.getSex(), bean.getBirthday(), bean.getConstellation(), bean.getDesc());
                } else {
                    progressHud.dismissWithFailure(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1956));
                    finishDelayed();
                }
            }

            @Override
            public void onProgress(int p) {
            }
        }.start(avatarFile);
    }

    private void updateProfile(final ProgressHud2 progressHud, String avatar, String streams, String nickname, int sex, long birthday, String constellation, String desc) {
        YXAccountInfoBean info = new YXAccountInfoBean();
        info.setAvatar(avatar);
        info.setNickname(nickname);
        info.setGender(sex);
        info.setBirthday(birthday);
        info.setConstellation(constellation);
        info.setDesc(desc);
        AccountManager.getInstance().updateAccountInfo(info, new NetworkRequest.ResponseCallback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean account) {
                ImServiceManager.getInstance().refresh();
                // Returns RESULT_OK with the launching intent. The change is broadcast on EventBus
                // unless the caller passed isUpdateNotifyALL=false.
                setResult(RESULT_OK, getIntent());
                if (getIntent().getBooleanExtra("isUpdateNotifyALL", true)) {
                    EventBus.getDefault().post("notice_member_modify");
                }
                progressHud.dismissWithSuccess(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1098));
            }

            @Override
            public void onFailure(int code, String error) {
                progressHud.dismissWithFailure(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1956));
            }

            @Override
            public void onComplete() {
                // The progress indicator is dismissed in onSuccess or onFailure; here the screen
                // is only scheduled to close.
                finishDelayed();
            }
        });
    }

    public void finishDelayed() {
        // The 500 ms delay leaves the success or failure indicator on screen before the activity
        // closes.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onBackPressed();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }
}
