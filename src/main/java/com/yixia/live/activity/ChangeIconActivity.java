/*
 * Lets the member replace the avatar shown on this screen with a camera shot or an album image,
 * then uploads it and saves the profile before moving on to recording. Control runs from the
 * change button through the picker dialog and the permission checks to onActivityResult, then
 * through three chained network calls. uploadPhoto sends the full image, submitAvatar sends a
 * prepared avatar file, and submitProfile saves both returned URLs with the member's other fields
 * unchanged. A progress dialog is created for each upload and shared by all three steps; each
 * failure branch and the final profile result dismiss it.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.helper.ToastHelper;
import com.yixia.live.R;
import com.yixia.live.view.UploadProgressDialog;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.PhotoPicker;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.play.service.ImServiceManager;
import tv.garvoza.publish.activity.RecordActivity;
import tv.garvoza.publish.view.AvatarFileHelper;
import tv.yixia.login.api.UpdateProfileRequest;
import tv.yixia.login.api.UploadAvatarRequest;

public class ChangeIconActivity extends BaseActivity {

    private ImageView backgroundView;

    private SimpleDraweeView avatarView;

    private PhotoPicker imagePicker;

    /**
     * URL sent to the profile update as the avatar. It starts as the member's current avatar and
     * is replaced by the URL returned for the prepared avatar file.
     */
    private String avatarUrl;

    /**
     * URL returned for the full image upload, passed to the profile update alongside avatarUrl.
     */
    private String uploadedImageUrl;

    /**
     * Upload source used when the activity result has request code 100; built once in initData
     * under the external cache upload folder.
     */
    private String cameraImagePath;

    private UploadProgressDialog progressDialog;

    /**
     * Image path passed to RecordActivity as the url extra after a successful profile save.
     */
    private String localImagePath;

    /**
     * Nothing in this class assigns it, so RecordActivity receives false for isDirect.
     */
    private boolean isDirect = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_changeicon;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_icon);
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initData() {
        // The avatar is shown and kept only when it is non-empty; otherwise avatarUrl stays null
        // until an upload succeeds.
        if (!TextUtils.isEmpty(MemberBean.getInstance().getAvatar())) {
            avatarUrl = MemberBean.getInstance().getAvatar();
            avatarView.setImageURI(Uri.parse(MemberBean.getInstance().getAvatar()));
        }
        // The millisecond timestamp gives each screen instance its own file name in the upload
        // folder.
        cameraImagePath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";
        return true;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close leaves without uploading anything; the change button starts the picker flow.
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_chenge:
                showPickDialog();
                break;
            default:
                break;
        }
    }

    private void showPickDialog() {
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        builder.setItems("拍照", "相册");
        builder.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View v, int index) {
                // A new picker is built on every choice, so later permission and activity results
                // go to the one tied to the latest pick.
                imagePicker = new PhotoPicker(context, 1, 2, 3);
                dialog.dismiss();
                // Index 0 is the camera; any other index opens the album.
                switch (index) {
                    case 0:
                        takePhoto();
                        break;
                    default:
                        pickPhoto();
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void takePhoto() {
        // Below API 23 no runtime check is needed and the camera opens directly. Otherwise a
        // missing CAMERA grant is requested with code 6, and the camera opens from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA}, 6);
        } else {
            imagePicker.openCamera();
        }
    }

    private void pickPhoto() {
        // Same pattern as takePhoto, using READ_EXTERNAL_STORAGE and request code 7.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
        } else {
            imagePicker.openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 6 and 7 match the requests in takePhoto and pickPhoto. A denial or an empty result
        // array opens nothing.
        if (requestCode == 6 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            imagePicker.openCamera();
        }
        if (requestCode == 7 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            imagePicker.openAlbum();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 skips the picker and uploads from cameraImagePath, and only when the result is
        // RESULT_OK. Every other code goes to the picker, which reports whether it handled the
        // result and supplies the image path.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                uploadPhoto(cameraImagePath);
            }
        } else if (imagePicker != null && imagePicker.handleResult(requestCode, resultCode, data)) {
            uploadPhoto(imagePicker.getImagePath());
        }
    }

    private void submitAvatar(final String imagePath) {
        // AvatarFileHelper turns the chosen image into the avatar file to upload. An empty path
        // means that step failed, so the flow stops here and the shared dialog is closed.
        String avatarPath = AvatarFileHelper.prepareAvatar(this, imagePath);
        if (TextUtils.isEmpty(avatarPath)) {
            progressDialog.dismiss();
            ToastHelper.show(context, "获取头像失败");
        } else {
            new UploadAvatarRequest() {

                @Override
                public void onFinish(boolean flag, String errorMessage, String url) {
                    // Temporary avatar files are cleared whether the upload succeeded or not.
                    AvatarFileHelper.clearTempFiles(ChangeIconActivity.this);
                    if (flag) {
                        // Both values are read later: avatarUrl by submitProfile's update call,
                        // and localImagePath by the RecordActivity intent.
                        avatarUrl = url;
                        localImagePath = imagePath;
                        MemberBean memberBean = MemberBean.getInstance();
                        // Sex and birthday become strings by appending an empty string. The other
                        // fields are sent as currently stored, so only the avatar URLs change.
                        submitProfile(memberBean.getNickname(), memberBean.getSex() + "", memberBean.getBirthday() + "", memberBean.getConstellation(), memberBean.getDesc());
                    } else {
                        progressDialog.dismiss();
                        ToastHelper.show(context, errorMessage);
                    }
                }

                @Override
                public void onProgress(final int progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            }.upload(avatarPath);
        }
    }

    // Uploads the original image first; on success the avatar is uploaded and the profile saved.
    private void uploadPhoto(final String imagePath) {
        // Each upload replaces this field with a new dialog; submitAvatar and submitProfile
        // dismiss this same instance.
        progressDialog = new UploadProgressDialog(context);
        progressDialog.setMessage("正在上传高清头像");
        progressDialog.show();
        new UploadAvatarRequest() {

            @Override
            public void onFinish(boolean flag, String errorMessage, String url) {
                if (flag) {
                    // Stored before the avatar step so submitProfile can send it as the second
                    // URL.
                    uploadedImageUrl = url;
                    submitAvatar(imagePath);
                } else {
                    progressDialog.dismiss();
                    ToastHelper.show(context, errorMessage);
                }
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

        }.upload(imagePath);
    }

    private void submitProfile(String nickname, String sex, String birthday, String constellation, String aboutMe) {
        new UpdateProfileRequest() {
            @Override
            public void onFinish(boolean flag, String errorMessage, MemberBean result) {
                // Dismissed first so the dialog closes on both success and failure.
                progressDialog.dismiss();
                if (flag) {
                    // On success the IM user info is refreshed. The topic extra this screen
                    // received is forwarded to RecordActivity together with the local image, this
                    // screen finishes, and other screens learn through the event bus that the
                    // member changed.
                    ImServiceManager.getInstance().refreshUserInfo();
                    Intent intent = new Intent(ChangeIconActivity.this,RecordActivity.class);
                    intent.putExtra("url", localImagePath);
                    intent.putExtra("topic", getIntent().getStringExtra("topic"));
                    intent.putExtra("isDirect", isDirect);
                    intent.putExtra("isJump", true);
                    startActivity(intent);
                    finish();
                    EventBus.getDefault().post("notice_member_modify");
                } else {
                    ToastHelper.show(context, errorMessage);
                }
            }
        }.update(avatarUrl, uploadedImageUrl, nickname, sex, birthday, constellation, aboutMe);
    }
}
