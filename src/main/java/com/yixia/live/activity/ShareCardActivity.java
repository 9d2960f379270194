/*
 * Builds a share card showing the host cover, nickname, ID, a background and a QR code, then
 * captures the card layout as a bitmap and shares it to Weibo, WeChat, WeChat moments or QQ. The
 * content arrives on several threads: Fresco loads the cover, CardShareHelper calls back onQrReady
 * and onBgReady, and the QR bitmap is built on a worker thread and handed to qrHandler. Every
 * share button is gated on qrReady and delayPassed, so the capture is taken only after the QR is
 * set and the cover had time to draw. Weibo requires a bound, unexpired account; otherwise the
 * auth screen runs, and its result binds the account. An event with id 275 reports the share
 * result and closes the screen.
 */
package com.yixia.live.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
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
import com.yixia.live.utils.QrCodeUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.play.bean.ShareBean;
import tv.garvoza.play.util.CardShareHelper;
import tv.yixia.share.task.ShareRecordTask;
import tv.yixia.share.request.ShareRewardCallback;
import tv.yixia.share.api.weibo.WeiboBindCallback;
import tv.yixia.share.oauth.WBAuthActivity;

/**
 * 分享二维码的界面
 */

public class ShareCardActivity extends AppBaseActivity implements View.OnClickListener ,CardShareHelper.QrListener ,CardShareHelper.BgListener{
    private SimpleDraweeView headerImage;
    //二维码背景
    private SimpleDraweeView cardBgImage;
    //主播昵称
    private TextView nameText;
    //主播ID
    private TextView idText;
    private ImageView qrImage;
    //卡片
    private RelativeLayout cardLayout;

    /**
     * Share buttons in order: Weibo, WeChat friends, WeChat moments, QQ, and a second QQ button
     * that takes the same path.
     */
    private Button shareWbButton,shareWxButton,shareFButton,shareQqButton,shareQqZButton;
    /**
     * Polls until the card has been laid out, then sizes the header image; it is cancelled once
     * that succeeds.
     */
    private Timer timer;
    /**
     * Read from the "bean" extra; initData dereferences it without a null check, so callers must
     * supply it.
     */
    private LiveBean liveBean;
    private int location;
    private ShareHelper thirdPartyShare;
    /**
     * Set to 0 in initData; onEventMainThread branches on the values 2 and 99.
     */
    private int shareType;
    /**
     * Filled by a successful upload and consumed by publishShareCard.
     */
    private String shareImageUrl;
    //分享到朋友圈
    private boolean isFriendShare;

    //二维码是否已经生成
    private boolean qrReady=false;
    //头图加载完成后是否已等待2秒(无头图或头图加载失败时不等)
    private boolean delayPassed=false;

    /**
     * Shared by both dialogs, so a later dialog replaces the reference to an earlier one.
     */
    private Dialog dialog;
    /**
     * Shown before Weibo auth or upload; dismissed in onActivityResult, after the Weibo publish
     * and after binding.
     */
    private ProgressHud2 progressHud;

    @Nullable
    private CardShareHelper cardShareHelper;

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can set the QR
     * bitmap passed from createQrCode's worker thread.
     */
    private Handler qrHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            qrImage.setImageBitmap((Bitmap) msg.obj);
            qrReady=true;
            return true;
        }
    });

    @Override
    protected int getContentView() {
        return R.layout.activity_share_card;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        cardBgImage = (SimpleDraweeView) findViewById(R.id.card_bg_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        idText = (TextView) findViewById(R.id.id_tv);
        qrImage = (ImageView) findViewById(R.id.qr_img);

        cardLayout = (RelativeLayout) findViewById(R.id.card_all);

        shareWbButton = (Button) findViewById(R.id.share_wb_btn);
        shareWxButton = (Button) findViewById(R.id.share_wx_btn);
        shareFButton = (Button) findViewById(R.id.share_f_btn);
        shareQqButton = (Button) findViewById(R.id.share_qq_btn);
        shareQqZButton = (Button) findViewById(R.id.share_qq_z_btn);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        progressHud=new ProgressHud2(this);

        // 等卡片布局完成后调整头图高度
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    // A width of 0 means the card is not laid out yet, so the task waits for the
                    // next tick.
                    if(cardLayout.getWidth()!=0){
                        RelativeLayout.LayoutParams  params= (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
                        // Gives the header whatever the card height leaves after the QR image and
                        // a fixed 90 px; for a 1000 px card and a 300 px QR that is 610 px.
                        params.height = cardLayout.getHeight() - qrImage.getHeight() - 90 * 1;
                        headerImage.setLayoutParams(params);
                        // Stops the polling once the height is applied, so later ticks don't
                        // resize again.
                        timer.cancel();
                    }
                }
            }
        };

        timer=new Timer();
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        };
        // First check after 10 ms, then one every second until the card has a width.
        timer.schedule(task,10,1000);

        thirdPartyShare = new ShareHelper(this);
        location = getIntent().getIntExtra("location",0);
        liveBean = (LiveBean) getIntent().getParcelableExtra("bean");
        nameText.setText(liveBean.getNickname());
        idText.setText(liveBean.getMemberid()+"");

        BaseControllerListener controllerListener=new BaseControllerListener(){

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // A failed cover load does not wait, so sharing is unblocked at once.
                delayPassed=true;
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // After the cover is set, sharing stays blocked for 2 more seconds; the sleep runs
                // on its own thread to keep the UI thread free.
                try {
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            delayPassed=true;
                        }
                    }.start();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };



        // Without a cover URL there is nothing to wait for, so the delay gate opens immediately.
        if(liveBean.getCovers()!=null&&liveBean.getCovers().getB()!=null) {
            ImageRequest requestH = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(liveBean.getCovers().getB()))
                    .build();
            PipelineDraweeController controllerH = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(headerImage.getController())
                            .setImageRequest(requestH)
                            .setControllerListener(controllerListener).build();
            headerImage.setController(controllerH);
        }else {
            delayPassed=true;
        }

        cardShareHelper=new CardShareHelper(liveBean,context);
        cardShareHelper.setQrListener((CardShareHelper.QrListener) this);
        cardShareHelper.setBgListener((CardShareHelper.BgListener) this);
        // Results come back through onQrReady and onBgReady, which this activity registered just
        // above.
        cardShareHelper.loadCardInfo();


        // Limits the nickname to one line of about ten ems, with an ellipsis at the end.
        nameText.setMaxEms(10);
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);

        shareType = 0;
        thirdPartyShare.setShareInfo(getScid(), shareType);
        return true;
    }

    /**
     * The avatar download is a blocking network call, so it runs together with QR creation on a
     * new thread. It produces an 800x800 QR bitmap, passing the avatar bitmap, which is null if
     * the download failed. The result is handed to qrHandler.
     */
    private void createQrCode(String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //生成二维码
                Bitmap bp = QrCodeUtils.createQrBitmap(uid,800,800, downloadBitmap(liveBean.getAvatar()));
                Message msg = Message.obtain();
                msg.obj = bp;
                qrHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onQrReady(String uid) {
        // An empty uid builds no QR, so qrReady stays false and every share button keeps showing
        // the toast.
        if(!TextUtils.isEmpty(uid)) createQrCode(uid);
    }

    @Override
    public void onBgReady(String bg) {
        if(!TextUtils.isEmpty(bg)) cardBgImage.setImageURI(bg);
    }


    @Override
    protected void setListener() {
        shareWbButton.setOnClickListener(this);
        shareWxButton.setOnClickListener(this);
        shareFButton.setOnClickListener(this);
        shareQqButton.setOnClickListener(this);
        shareQqZButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The helper is null after onDestroy, which stops shares started by late clicks.
        if(cardShareHelper==null) {
            ToastUtil.show(context, "");
            return;
        }
        switch (v.getId()){
            case R.id.share_wb_btn:
                // Both gates must be open: the QR must be set and the cover wait finished;
                // otherwise the capture could miss content.
                if(!delayPassed||!qrReady) {
                    ToastUtil.show(context, "");
                    return;
                }

                // The check needs a bind flag of 1 and an expiry (seconds, times 1000 for
                // milliseconds) later than now; an expiry of 100 s becomes 100000 ms. Otherwise
                // the user is asked to authorise first.
                if(MemberBean.getInstance().getCheck_weibo() == 1 && (MemberBean.getInstance().getWeibo_expiretime()*1000L) > (new Date()).getTime()){
                        saveAndShare(context,captureView(cardLayout),1);
                }else{
                    showWeiboAuthDialog();
                }
                break;
            case R.id.share_wx_btn:
                // Recorded before the gate, so onEventMainThread sees the last chosen target even
                // if this tap was rejected.
                isFriendShare = false;
                if(!delayPassed||!qrReady) {
                    ToastUtil.show(context, "");
                    return;
                }
                // WeChat friends only saves the card to the gallery, then offers a dialog that
                // opens WeChat.
                saveQrToGallery(context,captureView(cardLayout));
                break;
            case R.id.share_f_btn:
                isFriendShare = true;
                if(!delayPassed||!qrReady) {
                    ToastUtil.show(context, "");
                    return;
                }
                // Moments is shared straight through ShareHelper and reported with action 2 and
                // type 1.
                thirdPartyShare.shareImageToWX(true,captureView(cardLayout));
                shareToPlatform(2,getScid(),"",null,1);
                break;
            case R.id.share_qq_btn:
                if(!delayPassed||!qrReady) {
                    ToastUtil.show(context, "");
                    return;
                }
                saveAndShare(context,captureView(cardLayout),2);
                break;
            case R.id.share_qq_z_btn:
                if(!delayPassed||!qrReady) {
                    ToastUtil.show(context, "");
                    return;
                }
                // Takes the same type-2 path as the QR button above, which shares the saved file
                // through shareToQQ.
                saveAndShare(context,captureView(cardLayout),2);
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusBean bean) {
        // Event 515 just closes the screen.
        if (bean.getId() == 515) {
            finish();
        }
        // Event 275 carries a result string. It is reported only when non-empty, as type 2 for a
        // moments share with shareType 2, and type 1 otherwise. shareType 99 instead requests a
        // reward. The screen closes in every case.
        if (bean.getId() == 275) {
            String result = bean.getData();
            if (!TextUtils.isEmpty(result)) {
                if(shareType == 2 && isFriendShare) {
                    shareToPlatform(0,getScid(), "", result, 2);
                } else if(shareType == 99){
                    new ShareRewardCallback() {

                        @Override
                        public void onFinish(boolean action, String message, Object obj) {
                            onRewardResult(action,message,(ShareBean)obj);
                        }

                        public void onRewardResult(boolean action, String message, ShareBean bean) {
                        }
                    }.requestReward("" + MemberBean.getInstance().getMemberid(),getScid());
                } else {
                    shareToPlatform(0,getScid(), "", result, 1);
                }
            }
            finish();
        }
    }

    private String getScid() {
        return liveBean == null ? "" : liveBean.getScid();
    }

    /**
     * Records a share with the server through ShareRecordTask; the callback passes the ShareBean
     * to onShareResult.
     */
    private void shareToPlatform(int action, String scid,String data, String url,final int type) {
        new ShareRecordTask() {
            @Override
            public void onFinish(boolean action, String message, Object obj) {
                onShareResult(action,message,(ShareBean)obj);
            }

            public void onShareResult(boolean action, String message, ShareBean bean) {
            }

        }.report(action,scid, data, url, type);
    }

    private void showWeiboAuthDialog() {
        // Skips the dialog when the activity is finishing or, from API 17 where isDestroyed
        // exists, already destroyed, since a dialog cannot be attached to a dead window.
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                return;
            }
            LayoutInflater factory = LayoutInflater.from(context);
            final RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.alert_dialog_view, null);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The custom layout is set after show() so it replaces the dialog window's default
            // content.
            dialog.getWindow().setContentView(layout);
            TextView send = (TextView)layout.findViewById(R.id.send);
            TextView tip = (TextView)layout.findViewById(R.id.tips_text);
            send.setText("");
            tip.setText("");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressHud.setMessage("");
                    progressHud.show();
                    Intent intent = new Intent(context,WBAuthActivity.class);
                    // Request code 136 is matched in onActivityResult to bind the account.
                    startActivityForResult(intent,136);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Uploads the saved card file, keeps the returned URL, then publishes it to Weibo; a failed
     * upload shows the server message.
     */
    private void uploadQrImage(String path){
        new UploadFileRequest(){
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish(boolean action, String message, String obj) {
                handleUploadResult(action,message,(String)obj);
            }

            public void handleUploadResult(boolean action, String message, String url) {
                if (action) {
                    shareImageUrl = url;
                    publishShareCard();
                } else {
                    ToastUtil.show(context,message);
                }
            }
        }.upload(path);
    }

    /**
     * Posts shareImageUrl to Weibo; on success it dismisses the progress and records the share
     * with action 2 and type 0.
     */
    private void publishShareCard(){
        new ShareImageToWeiboRequest(){
            @Override
            public void onFinish(boolean action, String message, Object obj) {
                handleResult(action,message,(String)obj);
            }
            
            @Override
            public void handleResult(boolean action, String message, String url) {
                if (action) {
                    progressHud.dismiss();
                    ToastUtil.show(context,"");
                    shareToPlatform(2,liveBean.getScid(),"","",0);
                } else {
                    progressHud.dismiss();
                    ToastUtil.show(context,message);
                }
            }
        }.shareImage(shareImageUrl);
    }

    private void openWechat() {
        // A null launch intent means the WeChat package is not installed, so only a toast is
        // shown.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null)
            ToastUtil.show(context, "");
        else {
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setAction("android.intent.action.MAIN");
            startActivity(intent);
            // The share is reported as type 2 only after WeChat was actually launched.
            shareToPlatform(2,getScid(),"",null,2);
        }
    }

    private void showWechatShareDialog() {
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                return;
            }

            LayoutInflater factory = LayoutInflater.from(this);
            final RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.alert_dialog_view, null);
            dialog = new AlertDialog.Builder(this).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.getWindow().setContentView(layout);
            TextView send = (TextView)layout.findViewById(R.id.send);
            TextView tip = (TextView)layout.findViewById(R.id.tips_text);
            send.setText("\u53bb\u5fae\u4fe1\u53d1\u9001\u7ed9\u597d\u53cb");
            tip.setText("\u4e8c\u7ef4\u7801\u5df2\u4fdd\u5b58\u5230\u672c\u5730\u76f8\u518c");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWechat();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Writes the card as a quality-100 JPEG named by the current milliseconds into qrPicture under
     * the storage path. It then adds the file to MediaStore and broadcasts a media scan so
     * galleries show it, and finally offers the open-WeChat dialog. mkdir creates only the last
     * folder, so the storage path must already exist.
     */
    public void saveQrToGallery(Context context,Bitmap img) {
        FileUtils utils = new FileUtils();
        File localDir = new File(utils.getStoragePath(context),"/qrPicture/");
        if (!localDir.exists()) {
            localDir.mkdir();
        }
        String mLastImgName = System.currentTimeMillis() + ".jpg";
        File mLastImgFile = new File(localDir,mLastImgName);
        try {
            FileOutputStream mFileOutputStream = new FileOutputStream(mLastImgFile);
            img.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
            mFileOutputStream.flush();
            mFileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), mLastImgFile.getAbsolutePath(), mLastImgName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //update MediaStore database
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(mLastImgFile.getPath()))));
        showWechatShareDialog();
    }

    /**
     * Saves the card to the gallery the same way as saveQrToGallery, then branches on type. Type 1
     * shows progress and starts the Weibo upload; any other type shares the file path to QQ and
     * records type 3. If the write failed, the file is missing and nothing is shared.
     */
    public void saveAndShare(Context context,Bitmap img,int type) {
        FileUtils utils = new FileUtils();
        File localDir = new File(utils.getStoragePath(context),"/qrPicture/");
        if (!localDir.exists()) {
            localDir.mkdir();
        }
        String mLastImgName = System.currentTimeMillis() + ".jpg";
        File mLastImgFile = new File(localDir,mLastImgName);
        try {
            FileOutputStream mFileOutputStream = new FileOutputStream(mLastImgFile);
            img.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
            mFileOutputStream.flush();
            mFileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), mLastImgFile.getAbsolutePath(), mLastImgName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //update MediaStore database
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mLastImgFile.getPath()))));

        File image = new File(mLastImgFile.getPath());
        if (image.exists()) {
            if(type == 1)  {
                progressHud.setMessage("");
                progressHud.show();
                uploadQrImage(image.getAbsolutePath());
            } else {
                thirdPartyShare.shareToQQ(image.getAbsolutePath());
                shareToPlatform(2,liveBean.getScid(),"","",3);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress shown before Weibo auth is cleared on any returning result.
        progressHud.dismiss();
        // The SSO handler, when present, gets the result first to complete its own authorisation.
        if(thirdPartyShare.getSsoHandler() != null) {
            thirdPartyShare.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK && requestCode == 136) {
            bindWeiboAccount(data);
        }
    }

    /**
     * Binds the Weibo account using the member id plus the openid, token, refresh token and
     * refresh time returned by the auth screen.
     */
    private void bindWeiboAccount(Intent data) {
        new WeiboBindCallback() {

            @Override
            public void onFinish(boolean action,String message,Object obj) {
                onBindResult(action,message,(MemberBean)obj);
            }

            public void onBindResult(boolean action, String message, MemberBean bean) {
                progressHud.dismiss();
                if (action) {
                    ToastUtil.show(ShareCardActivity.this,"");
                } else {
                    ToastUtil.show(ShareCardActivity.this,message);
                }
            }
        }.bind("" + MemberBean.getInstance().getMemberid(),
                data.getStringExtra("openid"),
                data.getStringExtra("token"),
                data.getStringExtra("refreshtoken"),
                data.getStringExtra("refreshtime"));
    }

    /**
     * 截图
     *
     */
    public static Bitmap captureView(View b) {
        // Draws the view at its current laid-out size into an RGB_565 bitmap (2 bytes per pixel,
        // no alpha), so a 1080x1600 card takes about 3.4 MB. A view with zero width or height
        // makes createBitmap throw.
        if (b == null) {
            return null;
        } else {
            //注意，这里是取宽高的尺寸，而非MeasuredWidth，MeasuredHeight
            //因为这里没测量只需要最终长宽，后者是测量的结果
            Bitmap bm = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(bm);
            b.draw(cv);
            return bm;
        }
    }

    /**
     * 下载图片
     */
    public static Bitmap downloadBitmap(String url) {
        // Reads the whole response into memory through 2 KB buffers, then decodes it. The result
        // is null on an IOException or when the bytes are not a decodable image.
        final int IO_BUFFER_SIZE = 2 * 1024;
        Bitmap decodedBitmap = null;
        try {
            BufferedInputStream bis = new BufferedInputStream((new URL(url)).openStream(), IO_BUFFER_SIZE);

            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            ByteStreams.copy(bis, out);
            out.flush();

            byte[] data = dataStream.toByteArray();
            decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return decodedBitmap;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return decodedBitmap;
    }

    @Override
    protected void onDestroy() {
        // Clearing the helper makes the onClick guard reject any click that arrives after
        // destruction.
        cardShareHelper=null;
        super.onDestroy();
    }
}
