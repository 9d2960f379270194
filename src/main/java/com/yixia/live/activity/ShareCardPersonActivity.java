/*
 * Shows a member's card with an avatar, nickname, id and a QR code, and shares a snapshot of that
 * card to Weibo, Weixin, Weixin friends or QQ. initData loads the avatar through Fresco and asks
 * ShareCardHelper for a share URL, which comes back through onShareUrl; a worker thread builds the
 * QR bitmap and imageHandler puts it on screen. Two flags, imageReady for the QR code and
 * cardReady for the avatar plus a two-second wait, must both be true before any share button acts.
 * A Weibo share needs a valid binding: without one, the auth activity runs, and onActivityResult
 * passes its result to bindWeibo. Otherwise the card is saved as a JPEG, then uploaded and posted
 * by URL.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.internal.ByteStreams;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.ShareImageToWeiboRequest;
import com.yixia.live.api.UploadFileRequest;
import com.yixia.live.utils.QrCodeUtil;
import com.yixia.live.utils.third.ShareHelper;
import com.yixia.zprogresshud.ProgressHud2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.play.util.ShareCardHelper;
import tv.yixia.share.api.weibo.WeiboBindCallback;
import tv.yixia.share.oauth.WBAuthActivity;

/**
 * 个人名片分享页面：生成带二维码的名片并分享到第三方平台
 */
public class ShareCardPersonActivity extends AppBaseActivity implements View.OnClickListener, ShareCardHelper.OnShareUrlListener {
    /**
     * Avatar view; when its final image is set, the timer that sets cardReady starts.
     */
    private SimpleDraweeView headerView;
    private TextView nameView;
    private TextView idView;
    private ImageView qrImage;
    private RelativeLayout cardLayout;
    /**
     * All five buttons use this activity's onClick, which tells them apart by view id.
     */
    private Button shareWeiboButton, shareWeixinButton,
            shareFriendButton, shareQqButton, shareQqZoneButton;
    private int location;
    /**
     * Card owner, read from the intent; initData dereferences it at once, so the "menberBeam"
     * extra must be present.
     */
    private MemberBean member;
    /**
     * Filled from the upload result in uploadImage and read by uploadMemberCard, so the upload
     * must finish before the Weibo share request.
     */
    private String imageUrl;
    @Nullable
    private ShareCardHelper cardHelper;
    /**
     * Set false by the Weixin button and true by the friends button, before the readiness check,
     * so it changes even when the share is refused.
     */
    private boolean shareToTimeline;
    private ShareHelper thirdShare;
    /**
     * Holds whichever dialog was shown last; each dialog's send listener dismisses it through this
     * field.
     */
    private Dialog dialog;
    /**
     * Shown before Weibo auth and before an upload. It is dismissed in onActivityResult, on upload
     * failure, when the share request finishes and when the bind result arrives.
     */
    private ProgressHud2 progressHud;
    /**
     * Set to true only on the main thread, by imageHandler, once a QR bitmap has been delivered.
     */
    private boolean imageReady = false;
    /**
     * Set to true from a background thread two seconds after the avatar's final image is set; it
     * is never reset.
     */
    private boolean cardReady = false;
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * activity, the main thread. That lets the QR worker thread hand its bitmap to the UI.
     */
    private Handler imageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            qrImage.setImageBitmap((Bitmap) msg.obj);
            imageReady = true;
            return true;
        }
    });

    @Override
    protected int getContentView() {
        return R.layout.activity_share_person_card;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        headerView = (SimpleDraweeView) findViewById(R.id.header_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        idView = (TextView) findViewById(R.id.id_tv);
        qrImage = (ImageView) findViewById(R.id.qr_img);
        cardLayout = (RelativeLayout) findViewById(R.id.card_all);
        shareWeiboButton = (Button) findViewById(R.id.share_wb_btn);
        shareWeixinButton = (Button) findViewById(R.id.share_wx_btn);
        shareFriendButton = (Button) findViewById(R.id.share_f_btn);
        shareQqButton = (Button) findViewById(R.id.share_qq_btn);
        shareQqZoneButton = (Button) findViewById(R.id.share_qq_z_btn);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        // Uses views bound in findView, so findView must already have run; mHeadView belongs to
        // the base activity.
        mHeadView.setLeftButton(R.drawable.btn_back);
        progressHud = new ProgressHud2(this);
        thirdShare = new ShareHelper(this);
        location = getIntent().getIntExtra("location", 0);
        member = (MemberBean) getIntent().getSerializableExtra("menberBeam");
        nameView.setText(member.getNickname());
        // String concatenation turns the id into text, so the TextView shows the number itself.
        idView.setText("" + member.getMemberid());
        // One listener serves both avatar branches below.
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(
                    String id,
                    Object imageInfo,
                    Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                /**获取到最终图片及相关的信息*/
                try {
                    // Waits two seconds off the main thread before marking the card ready. The
                    // avatar must therefore have been on screen for at least that long before a
                    // capture is allowed.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                                // An interrupt only cuts the wait short; cardReady is still set
                                // below.
                                e.printStackTrace();
                            }
                            cardReady = true;
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The icon is preferred when it is non-null, otherwise the avatar URL is loaded. Either
        // way the QR code uses the avatar URL.
        if (member.getIcon() == null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(member.getAvatar())).build();
            // Passing the old controller lets Fresco reuse it instead of building a new one from
            // scratch.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(headerView.getController())
                    .setImageRequest(request)
                    .setControllerListener(controllerListener)
                    .build();
            headerView.setController(controller);
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(member.getIcon())).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(headerView.getController())
                    .setImageRequest(request)
                    .setControllerListener(controllerListener)
                    .build();
            headerView.setController(controller);
        }

        // The helper fetches the share URL and reports it to onShareUrl through the listener
        // registered here.
        cardHelper = new ShareCardHelper(member, context);
        cardHelper.requestShareUrl();
        cardHelper.setOnShareUrlListener(this);
        // Keeps the nickname on one line of up to 12 ems and ends longer names with an ellipsis.
        nameView.setMaxEms(12);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        return true;
    }

    /**
     * Blocking network read, so it must run off the main thread, as onShareUrl does. It buffers
     * the whole response in memory in 2 KB chunks and decodes it. It returns null on an
     * IOException or when the bytes do not decode to an image.
     */
    public static Bitmap downloadBitmap(String url) {
        final int IO_BUFFER_SIZE = 2 * 1024;
        Bitmap bitmap = null;
        try {
            BufferedInputStream in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            ByteStreams.copy(in, out);
            // Without this flush, up to the last 2 KB could still sit in the buffered stream and
            // be missing from the byte array.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return bitmap;
    }


    /**
     * 生成二维码
     *
     * @param url 传入二维码的内容
     */
    @Override
    public void onShareUrl(final String url) {
        // Runs on a worker thread because it downloads the avatar and encodes an 800 by 800 QR
        // image, both too slow for the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty URL sends no message, so imageReady stays false and sharing
                // stays blocked.
                if (!TextUtils.isEmpty(url)) {
                    // The QR content is the URL plus the member id and a from parameter; for
                    // example, URL U and id 123 give "U?memberid=123&from=zhansha". The downloaded
                    // avatar bitmap is passed to the QR builder along with the content.
                    Bitmap bitmap = QrCodeUtil.createQrCode(url + "?memberid=" + member.getMemberid() + "&from=zhansha", 800, 800, downloadBitmap(member.getAvatar()));
                    // Takes a Message from the shared pool instead of allocating one.
                    Message message = Message.obtain();
                    message.obj = bitmap;
                    imageHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    protected void setListener() {
        shareWeiboButton.setOnClickListener(this);
        shareWeixinButton.setOnClickListener(this);
        shareFriendButton.setOnClickListener(this);
        shareQqButton.setOnClickListener(this);
        shareQqZoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.share_wb_btn:
                // Both the QR code and the avatar wait must be done; otherwise only a toast is
                // shown.
                if (imageReady && cardReady) {
                    // Requires check_weibo to be 1 and an expiry later than now. The expiry is in
                    // seconds and multiplied by 1000L to get milliseconds as a long, so 5000
                    // becomes 5,000,000 ms and is compared with the current epoch milliseconds.
                    if (MemberBean.getInstance().getCheck_weibo() == 1 && (MemberBean.getInstance().getWeibo_expiretime() * 1000L > new Date().getTime())) {
                        Bitmap bitmap = captureView(cardLayout);
                        // Type 1 routes saveAndShare to the upload path.
                        saveAndShare(context, bitmap, 1);
                    } else {
                        // With no valid binding, the user is offered Weibo authorization instead
                        // of a share.
                        showWeiboAuthDialog();
                    }
                } else {
                    ToastUtil.show(context, "");
                }
                break;
            case R.id.share_wx_btn:
                shareToTimeline = false;
                if (imageReady && cardReady) {
                    Bitmap bitmap = captureView(cardLayout);
                    // The Weixin button only saves the card to the gallery and then offers to open
                    // the app; it does not share directly.
                    saveQrPicture(context, bitmap);
                } else {
                    ToastUtil.show(context, "");
                }
                break;
            case R.id.share_f_btn:
                shareToTimeline = true;
                if (imageReady && cardReady) {
                    Bitmap bitmap = captureView(cardLayout);
                    // The friends button hands the bitmap straight to ShareHelper with true and
                    // saves no file.
                    thirdShare.shareBitmapToWeixin(true, bitmap);
                } else {
                    ToastUtil.show(context, "");
                }
                break;
            case R.id.share_qq_btn:
                if (imageReady && cardReady) {
                    Bitmap bitmap = captureView(cardLayout);
                    // Type 2 makes saveAndShare pass the saved file path to shareImageToQq.
                    saveAndShare(context, bitmap, 2);
                } else {
                    ToastUtil.show(context, "");
                }
                break;
            case R.id.share_qq_z_btn:
                if (imageReady && cardReady) {
                    Bitmap bitmap = captureView(cardLayout);
                    // Calls saveAndShare with the same type 2 as the QQ button, so both buttons
                    // take the same share path.
                    saveAndShare(context, bitmap, 2);
                } else {
                    ToastUtil.show(context, "");
                }
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Event id 515 closes this screen; all other ids are ignored.
        switch (bean.getId()) {
            case 515:
                finish();
                break;
        }
    }

    private void showWeiboAuthDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog_view, null);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        // The content is replaced after show() because the AlertDialog builds its own layout when
        // first shown, which would overwrite an earlier setContentView.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView send = (TextView) layout.findViewById(R.id.send);
        TextView content = (TextView) layout.findViewById(R.id.tips_text);

        send.setText("");
        content.setText("");
        send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The progress HUD stays up while the auth activity runs; onActivityResult
                // dismisses it.
                ShareCardPersonActivity.this.progressHud.setMessage("");
                ShareCardPersonActivity.this.progressHud.show();
                Intent intent = new Intent(context, WBAuthActivity.class);
                // Request code 0x88 is what onActivityResult checks before binding.
                startActivityForResult(intent, 0x88);
                dialog.dismiss();
            }
        });
    }

    private void showWeixinDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_view, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView send = (TextView) layout.findViewById(R.id.send);
        TextView content = (TextView) layout.findViewById(R.id.tips_text);

        send.setText("\u53bb\u5fae\u4fe1\u53d1\u9001\u7ed9\u597d\u53cb");
        content.setText("\u4e8c\u7ef4\u7801\u5df2\u4fdd\u5b58\u5230\u672c\u5730\u76f8\u518c");
        send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                openWeixin();
                dialog.dismiss();
            }
        });
    }

    private void openWeixin() {
        Intent intent;
        PackageManager packageManager = getPackageManager();
        // Returns null when the package is not installed or has no launcher activity; the toast
        // handles that case.
        intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtil.show(context, "");
        } else {
            // Makes the launch intent a MAIN/LAUNCHER intent, so the app opens at its entry
            // screen.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread. It writes the bitmap as a JPEG into the app's qrPicture folder,
     * adds it to the system gallery, asks the media scanner to index it, then shows the Weixin
     * dialog. Write failures are only printed, and the flow goes on.
     */
    public void saveQrPicture(Context context, Bitmap qr) {
        File appDir = new File(new FileUtils().getAppDir(context), "/qrPicture/");
        if (!appDir.exists()) {
            // mkdir creates only the last folder level, so the app directory from FileUtils must
            // already exist.
            appDir.mkdir();
        }
        // A current-millisecond timestamp names each file, so separate saves get separate files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 gives the least JPEG loss; a JPEG has no alpha channel anyway.
            qr.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            // Adds a gallery entry from the saved file; it throws FileNotFoundException if that
            // file was never written.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getPath()))));

        showWeixinDialog();
    }

    /**
     * Repeats the save steps of saveQrPicture, then dispatches on type. Type 1 shows the HUD and
     * starts the Weibo upload chain; any other value shares the file path to QQ.
     */
    public void saveAndShare(Context context, Bitmap qr, int type) {
        File appDir = new File(new FileUtils().getAppDir(context), "/qrPicture/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            qr.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getPath()))));

        File imageFile = new File(file.getPath());
        // If the JPEG was never written, nothing is shared and no message is shown.
        if (imageFile.exists()) {
            if (type == 1) {
                progressHud.setMessage("");
                progressHud.show();
                uploadImage(imageFile.getAbsolutePath());
            } else {
                thirdShare.shareImageToQq(imageFile.getAbsolutePath());
            }
        }
    }

    /**
     * First step of the Weibo share. On success it stores the returned URL in imageUrl and chains
     * to uploadMemberCard; on failure it dismisses the HUD and shows the server's tip. Progress
     * updates are ignored.
     */
    private void uploadImage(String path) {
        new UploadFileRequest() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish(boolean success, String tipInfo, String result) {
                handleResult(success, tipInfo, result);
            }

            public void handleResult(boolean success, String tipInfo, String result) {
                if (success) {
                    imageUrl = result;
                    uploadMemberCard();
                } else {
                    progressHud.dismiss();
                    ToastUtil.show(ShareCardPersonActivity.this.context, tipInfo);
                }
            }

        }.upload(path);
    }

    /**
     * Second step of the Weibo share: posts the uploaded image by its URL. The HUD is dismissed
     * whatever the outcome, and the tip is shown only on failure.
     */
    private void uploadMemberCard() {
        new ShareImageToWeiboRequest() {

            @Override
            public void onFinish(boolean success, String tipInfo, String result) {
                handleResult(success, tipInfo, result);
            }

            @Override
            public void handleResult(boolean success, String tipInfo,
                                     String result) {
                if (success) {
                    progressHud.dismiss();
                    ToastUtil.show(ShareCardPersonActivity.this.context, "");
                } else {
                    progressHud.dismiss();
                    ToastUtil.show(ShareCardPersonActivity.this.context, tipInfo);
                }
            }

        }.shareImage(imageUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed on every result, matching the HUD shown before the auth activity started.
        progressHud.dismiss();
        // Forwards the result to the SSO handler whenever one exists, whatever the request code.
        if (thirdShare.getSsoHandler() != null) {
            thirdShare.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        // Binds only after a successful return from the request started with code 0x88.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x88) {
            bindWeibo(data);
        }
    }

    /**
     * Binds with the id of the shared MemberBean instance, not the card's member field. The
     * openid, token, refreshtoken and refreshtime come from the auth activity's result extras.
     */
    private void bindWeibo(final Intent data) {
        new WeiboBindCallback() {
            @Override
            public void onFinish(boolean success, String tipInfo, MemberBean result) {
                handleBindResult(success, tipInfo, result);
            }

            public void handleBindResult(boolean success, String tipInfo, MemberBean result) {
                progressHud.dismiss();
                if (success) {
                    ToastUtil.show(ShareCardPersonActivity.this, "");
                } else {
                    ToastUtil.show(ShareCardPersonActivity.this, tipInfo);
                }
            }
        }.bind(MemberBean.getInstance().getMemberid() + "", data.getStringExtra("openid"), data.getStringExtra("token"), data.getStringExtra("refreshtoken"), data.getStringExtra("refreshtime"));
    }

    /**
     * 截取当前视图为bitmap格式图片
     */
    public static Bitmap captureView(View scrollView) {

        if (scrollView == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and all its children onto the bitmap's canvas, giving a snapshot of what
        // is shown.
        scrollView.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Drops the helper reference before the base class's own teardown runs.
        cardHelper = null;
        super.onDestroy();
    }
}
