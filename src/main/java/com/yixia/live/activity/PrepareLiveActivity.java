/*
 * Runs the setup screen where a member picks a title, cover, location, pay and link-mic options
 * before a live is created. On start-up a true-name check gates the screen, and its result
 * (trueNameApproveBean) later decides whether link-mic and pay are offered. Pressing start checks
 * the title length and share binding, then camera and audio permissions and the network, and then
 * sends CreateLiveVideoRequest. The created live goes to a RecordStartEvent subscriber over
 * EventBus, or, when none is registered, into a screen-capture request whose grant starts
 * GamePublishService. Pay and link-mic exclude each other through payText's label and
 * tv_conn_line's selected state, and liveStarting blocks clicks while a request is in flight.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.video.CreateLiveVideoRequest;
import com.yixia.live.bean.AgreementEvent;
import com.yixia.live.utils.CityPrefs;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.PriceInputDialog;
import com.yixia.live.view.ResetPayLivDialog;
import com.yixia.zprogresshud.ProgressHud;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.LocationStore;
import tv.garvoza.base.util.MediaPicker;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.HardwareInfoStore;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.KingCardConfirmDialog;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.bean.RecordStartEvent;
import tv.garvoza.publish.game.manager.GamePublishManager;
import tv.garvoza.publish.game.service.GamePublishService;
import tv.yixia.login.util.LoginLocationSaver;
import tv.yixia.login.bean.TrueNameApproveBean;
import tv.yixia.login.request.TrueNameApproveCallback;
import tv.yixia.login.request.UploadCallback;
import tv.yixia.share.oauth.WBForceAuthActivity;
import tv.yixia.share.view.LiveShareView;

/**
 * Implements the permission callback so the request codes used here (6, 7, 8, 18, 19) come back to
 * onRequestPermissionsResult.
 */
public class PrepareLiveActivity extends CustomBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private RelativeLayout rootLayout;
    private SimpleDraweeView headImage;
    private LiveShareView shareView;
    private EditText titleEdit;
    private TextView titleCountText;
    private TextView locationText;
    private LinearLayout coverLayout;
    private LinearLayout connLineLayout;
    private TextView payText;
    private RelativeLayout startLiveLayout;
    private TextView connLineText;
    private CheckBox crossCheckBox;

    private MediaPicker mediaPicker;
    /**
     * Target file for a camera cover, fixed once in initListeners with a millisecond timestamp; it
     * is uploaded when request code 100 returns RESULT_OK.
     */
    private String cameraCoverPath;
    /**
     * localCoverPath and coverUrl are set together, and only after an upload succeeds: the local
     * path feeds the screen-capture bean, the remote URL feeds the create request.
     */
    private String localCoverPath;
    private String coverUrl;

    /**
     * Topic from the launching intent; it becomes null when the intent carries no "topic" extra,
     * which TextUtils.isEmpty treats like empty.
     */
    private String topic = "";

    private LocationStore locationHelper;
    private AMapLocationClient locationClient;

    private ProgressHud progressHud;
    private CommonDialog payFailDialog;

    /**
     * payPrice is "0" until a price passes validation; payMode is set only in startLive, "0" for
     * the off label and "10" for the on label.
     */
    private String payPrice;
    private String payMode;

    private MediaProjectionManager projectionManager;
    /**
     * Held between startScreenCapture and the 6666 result, where it is put into the service
     * bundle.
     */
    private PublishLiveBean liveBean;

    /**
     * Null until the true-name callback runs; setConnLine treats null as link-mic disabled, while
     * onAgreementEvent reads it without a null check.
     */
    private TrueNameApproveBean trueNameApproveBean;

    /**
     * Set in onDestroy so the true-name callback does nothing once the screen is gone.
     */
    private boolean destroyed = false;
    /**
     * True from startLive until creation fails or screen capture yields no projection; onClick
     * returns at once for every view while it is set.
     */
    private boolean liveStarting = false;
    /**
     * While true the layout listener keeps the start area at its lower offset even if the keyboard
     * is open.
     */
    private boolean priceDialogShowing = false;

    /**
     * Non-null only while the reset panel is attached to rootLayout; dismissPayDialog removes and
     * clears it.
     */
    private ResetPayLivDialog resetPayDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        headImage = (SimpleDraweeView) findViewById(R.id.iv_head);
        shareView = (LiveShareView) findViewById(R.id.layout_share);
        titleEdit = (EditText) findViewById(R.id.et_title);
        titleCountText = (TextView) findViewById(R.id.tv_etNum);
        locationText = (TextView) findViewById(R.id.tv_location);
        coverLayout = (LinearLayout) findViewById(R.id.cover_layout);
        // The cover area is visible from the start and hidden once the member passes the true-name
        // gating.
        coverLayout.setVisibility(View.VISIBLE);
        connLineLayout = (LinearLayout) findViewById(R.id.layout_conn_line);
        payText = (TextView) findViewById(R.id.tv_pay);
        startLiveLayout = (RelativeLayout) findViewById(R.id.rl_start_live);
        connLineText = (TextView) findViewById(R.id.tv_conn_line);
        crossCheckBox = (CheckBox) findViewById(R.id.iscross);

        // Runs before the true-name check, so trueNameApproveBean is null and link-mic is forced
        // off without a toast because tip is false; it still returns early if payText is visible
        // with a label other than off.
        setConnLine(false, false);
    }

    /**
     * Reads the saved "location" preference (default true) and stores its inverse as the selected
     * state, because toggleLocation flips that state: a saved true becomes unselected and is then
     * turned on, a saved false becomes selected and is then turned off.
     */
    private void initLocation() {
        PreferenceHelper.init(activity);
        boolean locationEnable = PreferenceHelper.getInstance().getBoolean("location", true);
        locationText.setSelected(!locationEnable);
        toggleLocation();
    }

    @Override
    protected void initListeners() {
        // payPrice starts at "0" so the reset panel and the create request get a value even if pay
        // is never touched.
        payPrice = "0";
        locationHelper = LocationStore.getInstance(activity.getApplicationContext());

        // Runs before initLocation, so it sees the layout's initial selected state; it either asks
        // for the location permission (code 8), shows a cached city, or builds the one-shot client
        // that toggleLocation later starts.
        requestLocation();
        // For an external cache dir /x this gives /x/upload/<millis>.png.
        cameraCoverPath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";
        setupEnterKey();
        setupTitleWatcher();
        initExtra();

        // The preview prefers the member icon and falls back to the avatar; showCover ignores
        // empty values.
        if (!TextUtils.isEmpty(MemberBean.getInstance().getIcon())) {
            showCover(MemberBean.getInstance().getIcon());
        } else {
            showCover(MemberBean.getInstance().getAvatar());
        }

        // A topic prefills the title as "#topic# " with the cursor at the end, e.g. topic "game"
        // gives "#game# ".
        topic = getIntent().getStringExtra("topic");
        if (!TextUtils.isEmpty(topic)) {
            titleEdit.setText("#" + topic + "# ");
            titleEdit.setSelection(titleEdit.getText().length());
        }
        // initLocation comes last so its toggle works on the client or cached city that
        // requestLocation prepared.
        checkTrueName();
        initLocation();
    }

    /**
     * Asks the server for the member's true-name and agreement state and routes the screen from
     * it: failure or a null result posts RecordStartEvent code 1002 and finishes, agree 0 opens
     * the agreement page, and otherwise pay visibility is set and the member is either let in or
     * sent to AuthenticationActivity with request code 20.
     */
    private void checkTrueName() {
        new TrueNameApproveCallback() {
            @Override
            public void onFinish(boolean success, String message, TrueNameApproveBean result) {
                handleResult(success, message, result);
            }

            public void handleResult(boolean success, String message, TrueNameApproveBean result) {
                // The callback can arrive after the screen is destroyed; the flag skips all UI
                // work then.
                if (!destroyed) {
                    trueNameApproveBean = result;
                    if (!success) {
                        ToastUtil.show(getApplicationContext(), message);
                        EventBus.getDefault().post(new RecordStartEvent(null, 1002));
                        finish();
                    } else if (result == null) {
                        ToastUtil.show(getApplicationContext(), "请求失败请重试");
                        EventBus.getDefault().post(new RecordStartEvent(null, 1002));
                        finish();
                    } else {
                        // With agree 0 the gating below waits for an AgreementEvent with code 1,
                        // which repeats it in onAgreementEvent.
                        if ((result.getAgree() == 0)) {
                            Intent intent = new Intent(PrepareLiveActivity.this,
                                    WebForAgreementActivity.class);
                            intent.putExtra("url", result.getAgreement_url());
                            startActivity(intent);
                        } else {
                            // Pay is offered only when live_pay_permission is 1.
                            payText.setVisibility(result.getLive_pay_permission() == 1 ? View.VISIBLE : View.GONE);
                            // 不需要进行实名并同意协议
                            if (result.getCode() == 0
                                    || result.getProgress() == 0
                                    || result.getProgress() == 1) {
                                callUmengActivityCreate();
                                coverLayout.setVisibility(View.GONE);
                            } else if (result.getCode() == 2 && result.getStatus() == 1 && result.getProgress() == 1) {
                                callUmengActivityCreate();
                                coverLayout.setVisibility(View.GONE);
                            } else {
                                // Any other combination needs identity verification;
                                // onActivityResult handles request code 20, continuing on
                                // RESULT_OK and finishing otherwise.
                                Intent intent = new Intent(PrepareLiveActivity.this,
                                        AuthenticationActivity.class);
                                intent.putExtra("source_activity", "PublishActivity");
                                intent.putExtra("TrueNameApproveBean", result);
                                intent.putExtra("mobile", result.getMobile());
                                startActivityForResult(intent, 20);
                            }
                        }
                    }
                }
            }
        }.execute(MemberBean.getInstance().getMemberid());
    }

    /**
     * Focuses the title and toggles the soft keyboard with HIDE_NOT_ALWAYS, which shows it when
     * hidden; called whenever the screen becomes usable or a price dialog closes.
     */
    public void callUmengActivityCreate() {
        titleEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Acts only when the title has focus; clearing focus also fires the focus listener from
     * initPageData, which hides the keyboard too.
     */
    public void hideKeyboard() {
        if (titleEdit.isFocused()) {
            titleEdit.clearFocus();
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void initPageData() {
        // The empty listener still makes coverLayout clickable, so taps on it are consumed instead
        // of reaching views below.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Runs on every layout pass and moves the start area depending on whether the keyboard is
        // open.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (priceDialogShowing) {
                    slideStartLayout(false);
                } else {
                    Rect rect = new Rect();
                    rootLayout.getWindowVisibleDisplayFrame(rect);
                    int height = rootLayout.getRootView().getHeight();
                    // The keyboard counts as open when more than 15% of the root height lies below
                    // the visible frame, e.g. a 2000 px root with visible bottom 1500 leaves 500
                    // px, above 300, so the area moves to the upper offset.
                    if (height - rect.bottom > height * 0.15) {
                        slideStartLayout(true);
                    } else {
                        slideStartLayout(false);
                    }
                }
            }
        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Animates translationY from its current value to 290 dp when up, otherwise 480 dp, over 200
     * ms; the smaller translation places the area higher on screen.
     */
    private void slideStartLayout(boolean up) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(startLiveLayout, "translationY", startLiveLayout.getTranslationY(), up ? DensityUtil.dp2px(activity, 290.0F) : DensityUtil.dp2px(activity, 480.0F));
        animator.setDuration(200);
        animator.start();
    }


    @Override
    public void onClick(View view) {
        // Blocks every button while a live is being created, so start cannot be pressed twice.
        if (liveStarting) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_close:
                // Closing posts RecordStartEvent code 1002 before finishing, as the true-name
                // failure paths and onBackPressed also do.
                EventBus.getDefault().post(new RecordStartEvent(null, 1002));
                finish();
                overridePendingTransition(0, R.anim.anim_activity_alph_exit);
                UmengUtil.reportToUmengByType(activity,
                        "publish_stop",
                        "publish_stop");
                break;
            case R.id.tv_location:
                toggleLocation();

                UmengUtil.reportToUmengByType(activity,
                        "publish_location",
                        "publish_location");
                break;
            case R.id.tv_pay:
                onPayClick();
                break;
            case R.id.layout_conn_line:
                // 判断大王卡
                if (!connLineText.isSelected() && PreferenceHelper.getInstance().getLong("KingRecord", 0L) == 1L) {
                    KingCardConfirmDialog dialog = new KingCardConfirmDialog(this);
                    dialog.setMessage("大王卡服务无法支持直播连\n线，将会产生流量费用").setNegativeButton("取消", null).
                            setPositiveButton("开启连线", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads tv_conn_line's selected state when the button is
                                    // pressed, so it flips whatever the state is then.
                                    setConnLine(!findViewById(R.id.tv_conn_line).isSelected(), true);
                                }
                            }).show();
                    return;
                }
                setConnLine(!findViewById(R.id.tv_conn_line).isSelected(), true);
                break;
            // The uploaded cover sets coverUrl, which checkPermissionsAndStart later sends with
            // the create request.
            case R.id.layout_head:
                showCoverPicker();

                UmengUtil.reportToUmengByType(activity,
                        "publish_cover",
                        "publish_cover");
                break;
            case R.id.tv_topic:
                Intent intent = new Intent(activity, TopicActivity.class);
                // TopicActivity returns with request 0, whose "toptic" extra is appended to the
                // title in onActivityResult.
                startActivityForResult(intent, 0);
                UmengUtil.reportToUmengByType(activity,
                        "publish_topic",
                        "publish_topic");
                break;
            case R.id.btn_live:
                UmengUtil.reportToUmengByType(activity,
                        "publish_livestart",
                        "publish_livestart");
                // countChars counts non-ASCII as 2, so 90 units is 45 CJK characters or 90 ASCII
                // ones; the counter in setupTitleWatcher reaches 0 at this limit.
                if (countChars(titleEdit.getText().toString()) > 90) {
                    ToastUtil.show(this, "客官，标题有些长了哦~");
                } else {
                    // 微薄认证是否过期
                    if (shareView != null
                            && shareView.getVisibility() == View.GONE
                            && (MemberBean.getInstance().getCheck_weibo() != 1 || MemberBean.getInstance().getWeibo_expiretime() * 1000L - new Date().getTime() <= 0L)) {
                        Intent intent1 = new Intent(activity, WBForceAuthActivity.class);
                        intent1.putExtra("isBind", true);
                        startActivityForResult(intent1, 101);
                    } else {
                        checkPermissionsAndStart();
                    }
                }
                break;
        }
    }

    /**
     * Pay and link-mic exclude each other: pay cannot change while link-mic is selected, and
     * setConnLine refuses link-mic while pay is on.
     */
    private void onPayClick() {
        if (findViewById(R.id.tv_conn_line).isSelected()) {
            ToastUtil.show(activity, "连麦状态不能设置付费直播");
            return;
        }
        // The label text is the pay state: the off label opens the price dialog, any other label
        // opens the reset panel.
        if (payText.getText().toString().equals("付费:关")) {
            showPriceDialog();
            UmengUtil.reportToUmengByType(activity,
                    "PublishSecretClick",
                    "PublishSecretClick");
        } else {
            showResetPayDialog();
            UmengUtil.reportToUmengByType(activity,
                    "PublishPriceReset",
                    "PublishPriceReset");
        }
    }

    /**
     * Collects a price through PriceInputDialog; a valid one switches the label to on, stores
     * payPrice and swaps the icon, while an invalid one only shows a toast and leaves pay
     * unchanged.
     */
    private void showPriceDialog() {
        final PriceInputDialog dialog = new PriceInputDialog(activity);
        dialog.setCancelable(false);
        dialog.setOnPriceConfirmListener(new PriceInputDialog.OnPriceConfirmListener() {
            @Override
            public void onConfirm(int price) {
                // Cleared first so the layout listener resumes tracking the keyboard whatever the
                // outcome.
                priceDialogShowing = false;
                // Worked cases: 0 is rejected as unset, 25 fails the multiple-of-ten rule, 1000010
                // exceeds the cap, and 500 is accepted and stored as "500".
                if (price <= 0) {
                    ToastUtil.show(PrepareLiveActivity.this, "请给直播定个价格吧");
                } else if (price % 10 != 0) {
                    ToastUtil.show(PrepareLiveActivity.this, "最后一个数字要是0哦~");
                } else if (price > 1000000) {
                    ToastUtil.show(PrepareLiveActivity.this, "客官请不要这么贪心");
                } else {
                    payText.setText("付费:开");
                    payText.setSelected(true);
                    payPrice = String.valueOf(price);
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.img_prepare_record_pay_ok);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    payText.setCompoundDrawables(drawable, null, null, null);
                    callUmengActivityCreate();
                }
            }

            @Override
            public void onCancel() {
                callUmengActivityCreate();
                priceDialogShowing = false;
            }
        });
        dialog.show();
        // Set after show so the layout listener holds the start area down while the dialog is up.
        priceDialogShowing = true;
        // Opens the dialog's input 300 ms after show, posted on a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.showInput();
            }
        }, 300);
    }

    /**
     * Shows the in-layout reset panel at most once at a time: it is built and attached only while
     * resetPayDialog is null, and each of its three listener paths ends in dismissPayDialog.
     */
    private void showResetPayDialog() {
        if (resetPayDialog == null) {
            resetPayDialog = new ResetPayLivDialog(activity);
            // The price text is fixed when the panel is built, e.g. payPrice "500" gives ":500金币".
            resetPayDialog.setCurrentPrice(":" + payPrice + "金币");
            resetPayDialog.setOnResentPayLiveDialogListner(new ResetPayLivDialog.OnResetPayListener() {
                @Override
                public void onResetConfirm() {
                    // The price dialog opens before the panel is removed; pay stays on with the
                    // old price unless a new one validates.
                    showPriceDialog();
                    dismissPayDialog();
                }

                @Override
                public void onPayDisabled() {
                    // Disabling restores the off label, price "0" and the default icon, which lets
                    // setConnLine turn link-mic on again.
                    payText.setText("付费:关");
                    payText.setSelected(false);
                    payPrice = "0";
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.img_prepare_record_pay_default);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    payText.setCompoundDrawables(drawable, null, null, null);
                    dismissPayDialog();
                }

                @Override
                public void onResetCancel() {
                    dismissPayDialog();
                }
            });
            hideKeyboard();
            rootLayout.addView(resetPayDialog);
            ViewAnimUtil.animateShow(resetPayDialog, false, 400);
        }
    }

    private void dismissPayDialog() {
        if (resetPayDialog != null) {
            rootLayout.removeView(resetPayDialog);
        }
        // Cleared even when already null, so the next showResetPayDialog builds a fresh panel with
        // the current price.
        resetPayDialog = null;
    }

    @Override
    public void onBackPressed() {
        // super handles the back press before the code 1002 event is posted.
        super.onBackPressed();
        EventBus.getDefault().post(new RecordStartEvent(null, 1002));
    }

    private void showCover(String url) {
        if (!TextUtils.isEmpty(url)) {
            headImage.setImageURI(Uri.parse(url));
        }
    }

    /**
     * Asks for camera and then audio one at a time; each grant (codes 18 and 19) calls back here,
     * so the checks restart from the top until both are held. A network type of 1 from DeviceUtil
     * shows the error dialog instead of starting.
     */
    private void checkPermissionsAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 18);
                return;
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 19);
                return;
            }
        }
        if (DeviceUtil.getNetworkType(this) == 1) {
            showNetworkError();
            return;
        }
        // An uploaded cover URL wins; without one the member icon is sent.
        if (TextUtils.isEmpty(coverUrl)) {
            startLive(MemberBean.getInstance().getIcon());
        } else {
            startLive(coverUrl);
        }
    }

    /**
     * Builds a new payFailDialog on each call; its single button dismisses it.
     */
    private void showNetworkError() {
        payFailDialog = new CommonDialog.Builder(this)
                .setCancelable(true)
                .setTitle("直播无法开启")
                .setTitleColor(R.color.blackColor)
                .setMessage("请检查网络后重新尝试")
                .setMessageColor(R.color.grayColor)
                .setSingleButton(true)
                .setButtonText("完成")
                .setButtonTextColor(R.color.whiteColor)
                .setCancelOnTouchOutside(false)
                .setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payFailDialog.dismiss();
                    }
                })
                .create();
        payFailDialog.show();
    }

    /**
     * Sets the link-mic toggle, icon and label. It returns without change while payText is visible
     * and not off, and forces open to false when trueNameApproveBean is null or enable_linkmic is
     * 0, showing msg_linkmic or a default toast only when tip is true and the bean exists.
     */
    private void setConnLine(Boolean open, Boolean tip) {
        if (payText.getVisibility() == View.VISIBLE) {
            if (!payText.getText().toString().equals("付费:关")) {
                ToastUtil.show(activity, "付费直播暂不支持连麦");
                return;
            }
        }
        if (trueNameApproveBean == null || trueNameApproveBean.getEnable_linkmic() == 0) {
            // tip is false for the first call from initViews and true for user toggles.
            if (tip && trueNameApproveBean != null) {
                if (trueNameApproveBean.getMsg_linkmic() == null) {
                    ToastUtil.show(this, "暂时无法开起直播连线");
                } else {
                    ToastUtil.show(this, trueNameApproveBean.getMsg_linkmic());
                }
            }
            open = false;
        }
        if (open) {
            ((ImageView) findViewById(R.id.iv_conn_line)).setImageResource(R.drawable.mike_conn_white);
            findViewById(R.id.tv_conn_line).setSelected(true);
            connLineText.setText("连线:开");
        } else {
            ((ImageView) findViewById(R.id.iv_conn_line)).setImageResource(R.drawable.mike_conn_gray);
            findViewById(R.id.tv_conn_line).setSelected(false);
            connLineText.setText("连线:关");
        }
    }

    /**
     * Locks the form, maps the pay label to payMode, and sends the create request with cover,
     * topic, title, location text, link-mic flag, pay fields and a width/height pair.
     */
    private void startLive(String cover) {
        // These UI locks are undone one by one in the failure branch below and when screen capture
        // is declined. On success they otherwise stay, since the flow leaves this screen.
        findViewById(R.id.btn_live).setVisibility(View.GONE);
        findViewById(R.id.prepare_prograssbar).setVisibility(View.VISIBLE);
        shareView.setShareEnabled(false);
        liveStarting = true;
        titleEdit.setFocusable(false);

        // Labels other than these two leave payMode and payPrice as they were.
        if ("付费:关".equals(payText.getText().toString())) {
            payMode = "0";
            payPrice = "0";
        } else if ("付费:开".equals(payText.getText().toString())) {
            payMode = "10";
            UmengUtil.reportToUmengByType(activity,
                    "PublishPaySuccess",
                    "PublishPaySuccess");
        }

        new CreateLiveVideoRequest() {
            @Override
            public void onFinish(boolean success, String message, PublishLiveBean result) {
                // The request reports back through onFinish, which forwards to handleResult.
                handleResult(success, message, result);
            }

            public void handleResult(boolean success, String message, PublishLiveBean result) {
                if (success) {
                    if (result != null) {
                        // Follow and fan totals are copied to MemberBean only when the server
                        // returns a positive value.
                        if (result.getFocustotal() > 0) {
                            MemberBean.getInstance().setFocustotal(
                                    result.getFocustotal());
                        }
                        if (result.getFanstotal() > 0) {
                            MemberBean.getInstance().setFanstotal(
                                    result.getFanstotal());
                        }
                        // A paid live is marked play_type 2 on the returned bean before it is
                        // handed on.
                        if (payMode.equals("10")) {
                            result.setPlay_type(2);
                        }
                    }
                    // The camera live (RecordActivity, which opened this screen) waits for the
                    // created live; otherwise the screen is captured.
                    if (EventBus.getDefault().hasSubscriberForEvent(RecordStartEvent.class)) {
                        startRecord(result);
                    } else {
                        startScreenCapture(result);
                    }
                } else {
                    // Undoes each lock set at the top so the form is usable again, then shows the
                    // server message.
                    findViewById(R.id.btn_live).setVisibility(View.VISIBLE);
                    findViewById(R.id.prepare_prograssbar).setVisibility(View.GONE);
                    shareView.setShareEnabled(true);
                    liveStarting = false;
                    titleEdit.setFocusable(true);
                    ToastUtil.show(activity, "错误：" + message);
                }

            }
        }.createLiveVideo(cover, getIntent().getStringExtra("topic"), titleEdit.getText().toString(),
                getLocationText(), findViewById(R.id.tv_conn_line).isSelected() ? "1" : "0", payMode, payPrice, crossCheckBox.isChecked() ? "640" : "368", crossCheckBox.isChecked() ? "368" : "640", null);
    }

    /**
     * Also saves the toggle state as the "location" preference read by initLocation; returns the
     * shown text (a city possibly cut with "...") when on, else "".
     */
    public String getLocationText() {
        saveLocationEnabled(locationText.isSelected());
        return locationText.isSelected() ? locationText.getText().toString() : "";
    }

    // 持久化保存定位的开启状态
    private void saveLocationEnabled(boolean saveLocation) {
        PreferenceHelper.getInstance().putBoolean("location", saveLocation);
    }

    /**
     * Hands the created live to the waiting RecordActivity (code 1001) and closes this screen.
     */
    private void startRecord(PublishLiveBean bean) {
        Bundle b = new Bundle();
        b.putParcelable("bean", bean);
        // share is 1 when the share button is selected, else 0.
        b.putInt("share", shareView.getButton().isSelected() ? 1 : 0);
        EventBus.getDefault().post(new RecordStartEvent(b, 1001));
        finish();
        overridePendingTransition(0, R.anim.anim_activity_alph_exit);
    }

    /**
     * Screen-capture path: the bean's cover becomes the local file or the avatar, and the bean and
     * projectionManager are kept for the 6666 result in onActivityResult.
     */
    private void startScreenCapture(PublishLiveBean bean) {
        bean.setCover(getCoverUrl());
        liveBean = bean;

        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 6666);
    }

    private String getCoverUrl() {
        if (!TextUtils.isEmpty(localCoverPath)) {
            return "file://" + localCoverPath;
        }
        return MemberBean.getInstance().getAvatar();
    }

    @Override
    protected void onDestroy() {
        // Set before cleanup so a true-name callback arriving later skips its UI work.
        destroyed = true;
        if (shareView != null) {
            shareView.release(this);
        }
        // locationClient exists only if requestLocation took its last branch.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20 is identity verification; RESULT_OK lets the member in just like a passed
        // check.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            callUmengActivityCreate();
            coverLayout.setVisibility(View.GONE);
            return;
        } else if (requestCode == 20) {
            finish();
        }
        // Request 101 is share authorisation from the start button; success resumes the start
        // flow.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            checkPermissionsAndStart();
        }
        // Request 100 is the camera cover saved to cameraCoverPath; other codes go to mediaPicker,
        // which returns true when it handled the result.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                uploadCover(cameraCoverPath);
            }
        } else {
            if (mediaPicker != null
                    && mediaPicker.handleActivityResult(requestCode, resultCode, data)) {
                uploadCover(mediaPicker.getPath());
            }

            // Keeps the soft keyboard hidden on return from the other screens.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The "toptic" extra is appended, padded with spaces, when it is non-null and either
            // this screen's topic or the extra is non-empty, e.g. extra "abc" adds " abc " at the
            // end of the title.
            if (data != null && (data.getStringExtra("toptic") != null && !TextUtils.isEmpty(topic))) {
                titleEdit.append(" " + data.getStringExtra("toptic") + " ");
                titleEdit.setSelection(titleEdit.getText().length());
            } else if (data != null && data.getStringExtra("toptic") != null && !TextUtils.isEmpty(data.getStringExtra("toptic"))) {
                titleEdit.append(" " + data.getStringExtra("toptic") + " ");
                titleEdit.setSelection(titleEdit.getText().length());
            }

            if (requestCode == 6666) {
                // When getMediaProjection returns null, the start locks are undone and the method
                // returns.
                MediaProjection mp = projectionManager.getMediaProjection(resultCode, data);
                if (mp == null) {
                    Log.e("@@", "media projection is null");
                    findViewById(R.id.btn_live).setVisibility(View.VISIBLE);
                    findViewById(R.id.prepare_prograssbar).setVisibility(View.GONE);
                    shareView.setShareEnabled(true);
                    liveStarting = false;
                    titleEdit.setFocusable(true);
                    return;
                }
                // The projection goes through the GamePublishManager singleton rather than the
                // bundle; the bundle carries the bean, the cross flag and a quality level.
                Intent service = new Intent(this, GamePublishService.class);
                Bundle b=new Bundle();
                b.putParcelable("livebean",liveBean);
                b.putBoolean("iscross",crossCheckBox.isChecked());
                // Checked in order low, mid, high, so the last checked box wins (0, 1 or 2); with
                // none checked no "level" key is put.
                if(((CheckBox)findViewById(R.id.low)).isChecked()){
                    b.putInt("level",0);
                }
                if(((CheckBox)findViewById(R.id.mid)).isChecked()){
                    b.putInt("level",1);
                }
                if(((CheckBox)findViewById(R.id.high)).isChecked()){
                    b.putInt("level",2);
                }

                GamePublishManager.getInstance().setMediaProjection(mp);
                service.putExtras(b);
                startService(service);
                // Finishes and sends the task to the back, leaving the started service to publish
                // the capture.
                finish();
                moveTaskToBack(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is resumed.
        if (grantResults.length == 0) {
            return;
        }
        // Each granted code resumes the action that asked for it: 7 album, 6 camera, 8 location,
        // 18 and 19 the start flow; a denial leaves the screen as it is.
        if (requestCode == 7 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseAlbum();
        } else if (requestCode == 6 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else if (requestCode == 8 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant builds the location client first, then toggleLocation starts it or shows
                // the cached city.
                requestLocation();
                toggleLocation();
            } else {
                updateLocationView(false);
            }
        } else if (requestCode == 18 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissionsAndStart();
        } else if (requestCode == 19 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissionsAndStart();
        }
    }

    /**
     * Offers camera (position 0) or album; a new MediaPicker is made on each pick so
     * onActivityResult can hand its result to that picker.
     */
    private void showCoverPicker() {
        ActionSheetBuilder sheet = new ActionSheetBuilder(activity);
        sheet.addItems("拍照", "相册");
        sheet.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int position) {
                mediaPicker = new MediaPicker(activity, 1, 2, 3);
                dialog.dismiss();
                if (position == 0) {
                    takePhoto();
                } else {
                    chooseAlbum();
                }
            }
        });
        sheet.create().show();
    }

    /**
     * Without read storage permission it asks with code 7, and the grant calls back here.
     */
    private void chooseAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
        } else {
            mediaPicker.openAlbum();
        }
    }

    /**
     * Without camera permission it asks with code 6, and the grant calls back here.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 6);
        } else {
            mediaPicker.openCamera();
        }
    }

    /**
     * Uploads the image behind a progress HUD; on success it stores both the local path and the
     * returned URL and previews the remote URL, on failure the covers stay as they were and the
     * message is shown.
     */
    private void uploadCover(final String path) {
        progressHud = new ProgressHud(activity);
        progressHud.setText("正在上传");
        progressHud.show();

        new UploadCallback() {
            @Override
            public void onFinish(boolean success, String message, String url) {
                handleUpload(success, message, url);
            }

            public void handleUpload(boolean success, String msg, String url) {
                progressHud.dismiss();
                if (success) {
                    localCoverPath = path;
                    coverUrl = url;
                    showCover(coverUrl);
                } else {
                    ToastUtil.show(activity, msg);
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
        }.upload(path);
    }

    /**
     * Returning true marks a hardware Enter key event as handled, so the field takes no default
     * action for it; IME action events fall through to the default handling.
     */
    private void setupEnterKey() {
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions deliver no key event
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    private void setupTitleWatcher() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = titleEdit.getText().toString();
                // The remaining count is 45 minus half the units rounded up, e.g. "ab你" is 1+1+2 =
                // 4 units, giving 45 - 2 = 43, and 5 units give 45 - 3 = 42.
                int num = 45 - (countChars(msg) % 2 == 0 ?
                        countChars(msg) / 2 :
                        countChars(msg) / 2 + 1);
                titleCountText.setText(String.format(Locale.CHINA, "%d", num));

                // Reported on every text change, including the topic prefill.
                UmengUtil.reportToUmengByType(activity,
                        "publish_title",
                        "publish_title");
            }
        });
    }

    private void initExtra() {

    }

    /**
     * Takes one of three paths: ask for coarse location (code 8), reuse the cached city when the
     * toggle is on, or build a one-shot battery-saving client. The client is only configured here;
     * toggleLocation calls startLocation.
     */
    private void requestLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 8);
        } else if (!TextUtils.isEmpty(locationHelper.getCity()) && locationText.isSelected()) {
            locationText.setText(locationHelper.getCity());
            Drawable drawable = getResources()
                    .getDrawable(R.drawable.img_location_ok);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            locationText.setCompoundDrawables(drawable, null, null, null);
        } else {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The listener removes itself and stops the client after the first result, so
                    // each start yields at most one update. A failed result registers it again so
                    // a later toggle can retry.
                    locationClient.unRegisterLocationListener(this);
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        // A successful fix is written to several stores; LoginLocationSaver takes
                        // longitude first while HardwareInfoStore takes latitude first.
                        locationHelper.setCity(aMapLocation.getCity());
                        locationHelper.setLatitude(aMapLocation.getLatitude());
                        locationHelper.setLongitude(aMapLocation.getLongitude());

                        LoginLocationSaver.save(
                                String.valueOf(aMapLocation.getLongitude()),
                                String.valueOf(aMapLocation.getLatitude())
                        );
                        SecDataHelper.longitude = aMapLocation.getLongitude();
                        SecDataHelper.latitude = aMapLocation.getLatitude();

                        HardwareInfoStore.getInstance(activity)
                                .saveLocation(
                                        String.valueOf(aMapLocation.getLatitude()),
                                        String.valueOf(aMapLocation.getLongitude()));
                        updateLocationView(true);

                        CityPrefs.saveLocation(activity,
                                aMapLocation.getLatitude(),
                                aMapLocation.getLongitude(),
                                aMapLocation.getProvince(),
                                aMapLocation.getCountry());
                    } else {
                        ToastUtil.show(activity, "定位失败,请查看定位权限是否打开");
                        updateLocationView(false);
                        locationClient.setLocationListener(this);
                    }
                    // Stops the client after each result, so the next fix needs a new
                    // startLocation from toggleLocation.
                    locationClient.stopLocation();
                }
            });

            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
        }
    }

    /**
     * Sets selected state, text and icon together: off shows "定位:关", on shows the cached city cut
     * to 8 units, or empty text when no city is cached.
     */
    private void updateLocationView(boolean positioning) {
        if (!positioning) {
            locationText.setSelected(false);
            locationText.setText("定位:关");
        } else {
            locationText.setSelected(true);
            if (TextUtils.isEmpty(locationHelper.getCity())) {
                locationText.setText("");
            } else {
                locationText.setText(truncateText(8, locationHelper.getCity()));
            }
        }
        Drawable drawable = getResources()
                .getDrawable(positioning ? R.drawable.img_location_ok : R.drawable.img_location_default);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        locationText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 切换定位开关：已开启则关闭；已有缓存城市则直接显示；否则发起一次定位
     */
    private void toggleLocation() {
        if (locationText.isSelected()) {
            updateLocationView(false);
        } else {
            if (!TextUtils.isEmpty(locationHelper.getCity())) {
                updateLocationView(true);
            } else {
                // With no cached city and no client, nothing changes and the toggle stays off.
                if (locationClient != null) {
                    locationClient.startLocation();
                    locationText.setText("定位中");
                }
            }
        }
    }

    /**
     * Counts a char below 128 as 1 unit and any other as 2, e.g. "ab你" gives 4; null or empty
     * gives 0.
     */
    private int countChars(String s) {
        int num = 0;
        if (!TextUtils.isEmpty(s)) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] < 128) {
                    num++;
                } else {
                    num = num + 2;
                }
            }
        }
        return num;
    }

    /**
     * Cuts text to fit length units, weighted as in countChars, and appends "..."; with length 8 a
     * 5-char CJK city reaches 10 units at index 4 and becomes its first 4 chars plus "...", while
     * a 4-char city totals exactly 8 and is returned unchanged. Null or empty returns "".
     */
    private String truncateText(int length, String text) {
        if (!TextUtils.isEmpty(text)) {
            char[] chars = text.toCharArray();
            int len = 0;
            int index = 0;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] < 128) {
                    len = len + 1;
                } else {
                    len = len + 2;
                }
                index = i;
                if (len > length) {
                    break;
                }
            }
            if (len > length) {
                // index is the char that pushed the count over the limit, so substring(0, index)
                // drops it.
                text = text.substring(0, index) + "...";
            }
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Repeats the gating from checkTrueName once the agreement page reports code 1; it needs
     * trueNameApproveBean already set by that callback. Unlike the callback, the verification
     * branch here also posts RecordStartEvent code 1002.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreementEvent(AgreementEvent agreementEvent) {
        if (agreementEvent.code == 1) {
            payText.setVisibility(trueNameApproveBean.getLive_pay_permission() == 1 ? View.VISIBLE : View.GONE);
            // 不需要进行实名并同意协议
            if (trueNameApproveBean.getCode() == 0
                    || trueNameApproveBean.getProgress() == 0
                    || trueNameApproveBean.getProgress() == 1) {
                callUmengActivityCreate();
                coverLayout.setVisibility(View.GONE);
            } else if (trueNameApproveBean.getCode() == 2 && trueNameApproveBean.getStatus() == 1 && trueNameApproveBean.getProgress() == 1) {
                callUmengActivityCreate();
                coverLayout.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent(PrepareLiveActivity.this,
                        AuthenticationActivity.class);
                intent.putExtra("source_activity", "PublishActivity");
                intent.putExtra("TrueNameApproveBean", trueNameApproveBean);
                intent.putExtra("mobile", trueNameApproveBean.getMobile());
                startActivityForResult(intent, 20);
                EventBus.getDefault().post(new RecordStartEvent(null, 1002));
            }
        }
    }

    /**
     * For a director status of 4 while "isAcceptInvite" in "directSP" is false (default true),
     * opens DirectActivityDialog by class name with isShowEnd, then stores isAcceptInvite true and
     * isDirectRecord false, so it fires only while the stored flag is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectorLiveStatusBean directorLiveStatusBean) {
        SharedPreferences sp = getSharedPreferences("directSP", MODE_PRIVATE);
        if (directorLiveStatusBean != null && directorLiveStatusBean.getStatus() == 4 && !sp.getBoolean("isAcceptInvite", true)) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.yixia.live.view.profession.DirectActivityDialog");
            intent.putExtra("isShowEnd", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isAcceptInvite", true);
            editor.putBoolean("isDirectRecord", false);
            editor.apply();
        }
    }
}
