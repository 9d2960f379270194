/*
 * Prepares a screen-capture game live broadcast: the user picks a game, a screen orientation when
 * the game leaves it open, a video quality and a title, then taps start. startPublish runs a chain
 * of gates: API level, real-name result, game, orientation, runtime permissions and
 * floating-window permission. A failed gate returns early, and only a granted runtime permission
 * re-enters the chain by itself. When every gate passes, requestLiveInfo creates the live record,
 * startScreenCapture asks for capture consent, and onActivityResult configures GamePublishManager
 * and hands liveBean to GamePublishService before the activity finishes.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.video.CreateLiveVideoRequest;
import com.yixia.live.bean.HotGameBean;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.live.media.LivePublisher;
import tv.garvoza.play.util.FloatPermissionUtil;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.game.layout.SizeHolder;
import tv.garvoza.publish.game.manager.GamePublishManager;
import tv.garvoza.publish.game.service.GamePublishService;
import tv.garvoza.publish.game.view.GamePublishLevelView;
import tv.yixia.login.bean.TrueNameApproveBean;
import tv.yixia.login.request.TrueNameApproveCallback;

public class GamePrepareLiveActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private EditText titleEdit;
    private TextView gameSelectText;
    private Button levelButton;
    private TextView verticalSelectText;
    private TextView crossSelectText;

    private GamePublishLevelView levelView;

    private CommonDialog dialog;
    private PublishLiveBean liveBean;
    private MediaProjectionManager projectionManager;

    /**
     * Null until HotGameSelectActivity returns a game; its orientation is "1" for horizontal, "0"
     * for vertical, or "-1" when the user must choose.
     */
    private HotGameBean hotGame;
    /**
     * Set to true only inside the asynchronous checkRealName callback, so it stays false until the
     * server answers.
     */
    private Boolean realNameVerified = false;
    /**
     * True only when the selected game's orientation is "-1"; because it can only become true
     * after a game is picked, hotGame is non-null whenever the orientation toggles act on it.
     */
    private Boolean orientationSelectable = false;
    /**
     * Ranges over 1 to 4 as in the level picker; the default 3 is also the picker's initial level
     * and is passed to setupPublisher when capture starts.
     */
    private int videoQuality = 3;

    @Override
    protected int getContentView() {
        return R.layout.activity_game_preparelive_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * Starts the real-name request early so its result is usually in by the time start is tapped.
     * The global size is stored swapped: a 1080x1920 portrait display gives width 1920 and height
     * 1080.
     */
    @Override
    protected boolean initData() {
        //检查实名认证
        checkRealName();
        //设置显示的尺寸（全局大小）
        SizeHolder.setWidth(ScreenUtil.getDisplayMetrics(context.getApplicationContext()).heightPixels);
        SizeHolder.setHeight(ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels);
        return true;
    }

    @Override
    protected void findView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        titleEdit = (EditText) findViewById(R.id.edt_live_title);
        gameSelectText = (TextView) findViewById(R.id.bt_game_slect);
        levelButton = (Button) findViewById(R.id.bt_level_slect);
        verticalSelectText = (TextView) findViewById(R.id.tv_vertical_select);
        crossSelectText = (TextView) findViewById(R.id.tv_cross_select);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * Dispatches on the clicked view id; request code 6667 pairs with the game-picker branch of
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_game_slect) {
            Intent intent = new Intent(this, HotGameSelectActivity.class);
            startActivityForResult(intent, 6667);
        } else if (v.getId() == R.id.bt_start_publish) {
            startPublish();
        } else if (v.getId() == R.id.tv_anchor_protocol) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://www.streaming.example/templates/html/zhansha/agreement.html");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_vertical_select && orientationSelectable) {
            hotGame.setOrientation("0");
            updateOrientationIcons();
        } else if (v.getId() == R.id.tv_cross_select && orientationSelectable) {
            hotGame.setOrientation("1");
            updateOrientationIcons();
        } else if (v.getId() == R.id.bt_level_slect) {

            // Hides the keyboard from the title field so it does not cover the level picker.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);

            // The picker is built lazily on top of rootLayout; while it exists, further taps do
            // nothing. dismissLevelView nulls it, so the next tap builds a fresh picker preset to
            // the current videoQuality.
            if (levelView == null) {
                levelView = new GamePublishLevelView(context);
                rootLayout.addView(levelView);
                levelView.setCurrentLevel(videoQuality);
                levelView.setOnLevelSelectListener(new GamePublishLevelView.OnLevelSelectListener() {
                    @Override
                    public void onLevelSelected(int level) {
                        // A level outside 1 to 4 leaves the button text and videoQuality unchanged
                        // but still closes the picker.
                        switch (level) {
                            case 1//流畅
                            :
                                levelButton.setText("清晰度：流畅");
                                videoQuality = 1;
                                break;
                            case 2//标清
                            :
                                levelButton.setText("清晰度：标清");
                                videoQuality = 2;
                                break;
                            case 3//高清
                            :
                                levelButton.setText("清晰度：高清");
                                videoQuality = 3;
                                break;
                            case 4//超清
                            :
                                levelButton.setText("清晰度：超清");
                                videoQuality = 4;
                                break;
                        }
                        dismissLevelView();
                    }

                    @Override
                    public void onCancel() {
                        dismissLevelView();
                    }
                });
                levelView.show();
            }
        }  else if (v.getId() == R.id.ivb_close) {
        	finish();
        	// Replaces the default close transition with the fade-out animation.
        	overridePendingTransition(0,
					R.anim.anim_activity_alph_exit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6666 is the capture-consent result requested in startScreenCapture.
        if (requestCode == 6666) {
            /*
             * 创建录屏
			 */
            if (projectionManager == null)
                return;
            // getMediaProjection returns null when consent was not given, so nothing is started
            // and the activity stays open.
            MediaProjection mediaProjection = projectionManager
                    .getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                return;
            }
            //创建编码器并初始化
            GamePublishManager.getInstance().setupPublisher(this, videoQuality, hotGame.getOrientation().equals("1"));
            // The publisher has just been set up with videoQuality and whether the game is
            // horizontal; the projection is attached next, and only then is the service started.
            GamePublishManager.getInstance().setMediaProjection(mediaProjection);

            // The liveBean stored by the requestLiveInfo callback travels to the service under the
            // "livebean" key.
            Intent intent2 = new Intent(GamePrepareLiveActivity.this,
                    GamePublishService.class);
            Bundle bundle2 = new Bundle();
            bundle2.putParcelable("livebean", liveBean);
            intent2.putExtras(bundle2);
            startService(intent2);

            // After finishing, moveTaskToBack puts the whole task behind other apps while capture
            // continues in GamePublishService.
            finish();
            overridePendingTransition(0,
                    R.anim.anim_activity_alph_exit);
            moveTaskToBack(true);
        }

        // Backing out of the picker gives null data, which keeps any earlier selection.
        if (requestCode == 6667) {
            if (data != null && data.getExtras().getParcelable("hotgamebean") != null) {
                hotGame= data.getExtras().getParcelable("hotgamebean");
                gameSelectText.setText(hotGame.getTitle());
                gameSelectText.setCompoundDrawables(null,null,null,null);
                // Orientation "-1" enables the two toggles; any other value locks the orientation
                // the game supplied.
                if(hotGame.getOrientation().equals("-1")) {
                    orientationSelectable = true;
                } else {
                    orientationSelectable = false;
                }
                updateOrientationIcons();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers an empty grantResults, which is ignored. With both
        // permissions missing: tap start, then request 18; on grant startPublish re-runs and
        // requests 19; on that grant it re-runs again and reaches the floating-window check.
        if (grantResults != null && grantResults.length >= 1) {
            if (requestCode == 18 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPublish();
            }
            if (requestCode == 19 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPublish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes an open level picker first and only leaves the screen when no picker is
        // shown.
        if(levelView != null) {
            dismissLevelView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dismisses the picker and clears the field, which lets onClick build a new one and lets back
     * close the activity again.
     */
    private void dismissLevelView() {
        if(levelView != null) {
            levelView.dismiss();
            levelView = null;
        }
    }

    //更新当前横竖屏icon显示
    private void updateOrientationIcons() {
        // The selected side gets its light icon and yellow text, and the other gets the dark icon
        // with translucent white text; any other value, such as "-1", dims both. setBounds is
        // required because setCompoundDrawables draws nothing for drawables without bounds.
        if(hotGame.getOrientation().equals("1")) { //横屏
            Drawable drawable1= getResources().getDrawable(R.drawable.iv_game_cross_light);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1
                    .getMinimumHeight());
            crossSelectText.setCompoundDrawables(drawable1,null,null,null);
            crossSelectText.setTextColor(Color.parseColor("#ffe24b"));

            Drawable drawable2= getResources().getDrawable(R.drawable.iv_game_vertical_dark);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2
                    .getMinimumHeight());
            verticalSelectText.setCompoundDrawables(drawable2,null,null,null);
            verticalSelectText.setTextColor(Color.parseColor("#7FFFFFFF"));
        } else if(hotGame.getOrientation().equals("0")) { //竖屏
            Drawable drawable1= getResources().getDrawable(R.drawable.iv_game_vertical_light);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1
                    .getMinimumHeight());
            verticalSelectText.setCompoundDrawables(drawable1,null,null,null);
            verticalSelectText.setTextColor(Color.parseColor("#ffe24b"));

            Drawable drawable2= getResources().getDrawable(R.drawable.iv_game_cross_dark);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2
                    .getMinimumHeight());
            crossSelectText.setCompoundDrawables(drawable2,null,null,null);
            crossSelectText.setTextColor(Color.parseColor("#7FFFFFFF"));
        } else {

            Drawable drawable1= getResources().getDrawable(R.drawable.iv_game_vertical_dark);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1
                    .getMinimumHeight());
            verticalSelectText.setCompoundDrawables(drawable1,null,null,null);
            verticalSelectText.setTextColor(Color.parseColor("#7FFFFFFF"));

            Drawable drawable2= getResources().getDrawable(R.drawable.iv_game_cross_dark);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2
                    .getMinimumHeight());
            crossSelectText.setCompoundDrawables(drawable2,null,null,null);
            crossSelectText.setTextColor(Color.parseColor("#7FFFFFFF"));
        }
    }


    /**
     * 开始发布 首先检测版本，再检测当前权限是否开启
     */
    private void startPublish() {

        //检查版本
        if (android.os.Build.VERSION.SDK_INT < 21) {
            // MediaProjection exists only from API 21, so older devices stop here.
            ToastUtil.show(GamePrepareLiveActivity.this, "抱歉您当前手机版本太低，不支持游戏直播");
            return;
        }

        //检查实名认证
        if(!realNameVerified) {
            // Sends the real-name request again, but its answer arrives later, so this tap still
            // fails and the user must tap start once more.
            checkRealName();
            ToastUtil.show(GamePrepareLiveActivity.this, "您未完成实名制认证");
            return;
        }

        //检查游戏
        if(hotGame == null) {
            ToastUtil.show(GamePrepareLiveActivity.this, "请选择一个热门游戏");
            return;
        }

        //检查横竖屏
        if(hotGame.getOrientation().equals("-1")) {
            ToastUtil.show(GamePrepareLiveActivity.this, "请选择屏幕方向");
            return;
        }

        //检测权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 18);
                return;
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 19);
                return;
            }
        } else if (LivePublisher.checkCameraRight() < 0 || LivePublisher.checkAudioMicRight() < 0) {
            ToastUtil.show(context, "请去设置页面开启相关权限");
            return;
        }

        // When the floating-window permission is missing, the dialog is shown and publishing does
        // not continue from here.
        if (!FloatPermissionUtil.getInstance().hasPermission(this)) {
            showFloatWindowPermissionDialog();
        } else {
            requestLiveInfo();
        }

    }


    private void showFloatWindowPermissionDialog() {
        // The dialog is kept in a field so either button listener can dismiss it and clear the
        // reference.
        dialog=new CommonDialog.Builder(this)
                .setTitleColor(R.color.blackColor)
                .setMessage("您未开启悬浮窗权限，去开启悬浮窗权限")
                .setMessageColor(R.color.blackColor)
                .setCancelable(false)
                .setNegativeButton("取消")
                .setNegativeVisible(false)
                .setPositiveButton("确定")
                .setButtonListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onNegativeClick(View view) {
                        if (GamePrepareLiveActivity.this.dialog!=null){
                            GamePrepareLiveActivity.this.dialog.dismiss();
                            GamePrepareLiveActivity.this.dialog=null;
                        }
                    }

                    @Override
                    public void onPositiveClick(View view) {
                        if (GamePrepareLiveActivity.this.dialog!=null){
                            GamePrepareLiveActivity.this.dialog.dismiss();
                            GamePrepareLiveActivity.this.dialog=null;
                            // Runs only while the dialog reference is still set, so a repeated
                            // click cannot request the permission twice; nothing in this listener
                            // calls startPublish again.
                            FloatPermissionUtil.getInstance().requestPermission(GamePrepareLiveActivity.this);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private void requestLiveInfo() {
        // Portrait is 368x640 and horizontal ("1") swaps it to 640x368; both are sent as strings
        // with the title and the game id.
        int w = 368;
        int h = 640;
        if(hotGame.getOrientation().equals("1")) {
            w = 640;
            h = 368;
        } else {
            w = 368;
            h = 640;
        }
        new CreateLiveVideoRequest() {
            @Override
            public void onFinish(boolean success, String result, PublishLiveBean model) {
                if (success) {
                    // The follow and fan totals overwrite the member's values only when positive,
                    // so a zero from the server keeps the local counts.
                    if (model != null) {
                        if (model.getFocustotal() > 0)
                            MemberBean.getInstance().setFocustotal(model.getFocustotal());
                        if (model.getFanstotal() > 0)
                            MemberBean.getInstance().setFanstotal(model.getFanstotal());
                    }
                    liveBean = model;
                    startScreenCapture();
                } else {
                    ToastUtil.show(context, "错误：" + result);
                }
            }
        }.createLiveVideo("", "", titleEdit.getText().toString(), "", "0", "0", "0",w + "", h + "", hotGame.getId());
    }

    /**
     * 请求录屏授权
     */
    private void startScreenCapture() {
        // Any exception while getting the projection service or its consent intent is shown as the
        // device not supporting game live.
        try {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 6666);
        } catch (Exception e) {
            ToastUtil.show(context, "抱歉您的手机暂不支持游戏直播");
        }

    }

    /**
     * 检查实名认证
     */
    private void checkRealName() {
        // Failure, or success with a null model, shows a toast and closes the activity. When agree
        // is 0, the agreement page opens without setting the flag. The other branches either set
        // realNameVerified or open AuthenticationActivity with request code 20.
        new TrueNameApproveCallback() {

            @Override
            public void onFinish(boolean success, String result, TrueNameApproveBean model) {
                handleTrueNameResult(success, result, model);
            }

            public void handleTrueNameResult(boolean success, String result, TrueNameApproveBean model) {
                if (success) {
                    if (model == null) {
                        ToastUtil.show(getApplicationContext(), "请求失败请重试");
                        finish();
                    } else {
                        if (model.getAgree() == 0) {
                            Intent intent = new Intent(GamePrepareLiveActivity.this, WebForAgreementActivity.class);
                            intent.putExtra("url", model.getAgreement_url());
                            startActivity(intent);
                        } else if (model.getCode() == 0 || model.getProgress() == 0 || model.getProgress() == 1) {
                            realNameVerified = true;
                            System.out.println("认证通过");
                        } else if (model.getCode() == 2 && model.getStatus() == 1 && model.getProgress() == 1) {
                            //认证通过
                            realNameVerified = true;
                            System.out.println("认证通过");
                        } else {
                            // Any status not matched above sends the model and mobile number to
                            // AuthenticationActivity.
                            Intent intent = new Intent(GamePrepareLiveActivity.this, AuthenticationActivity.class);
                            intent.putExtra("source_activity", "PublishActivity");
                            intent.putExtra("TrueNameApproveBean", model);
                            intent.putExtra("mobile", model.getMobile());
                            startActivityForResult(intent, 20);
                        }
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), result);
                    finish();
                }
            }

        }.checkRealName(MemberBean.getInstance().getMemberid());
    }
}
