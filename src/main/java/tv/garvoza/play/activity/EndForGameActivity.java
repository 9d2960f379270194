/*
 * Shows the summary screen after a game live stream ends: a blurred streamer avatar as background,
 * the elapsed streaming time, five normalized stats and, when the server reports one, a gift
 * animation with a recorded-clip count. initData reads the LiveBean from the Intent and starts a
 * share-info fetch. initView then draws the background, computes the duration from a stored start
 * timestamp and clears saved streaming preferences. It also fires two independent requests whose
 * callbacks fill the stats chart and the gift area. The gift callback sets hasGift, which decides
 * whether the video-list button opens another activity or just closes this one.
 */
package tv.garvoza.play.activity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.valvivio.custom.JumpAction;


import java.math.BigDecimal;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.base.util.TimeUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.EndGameGiftBean;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.gameapi.EndLiveGiftRequest;
import tv.garvoza.play.request.SaveVideoTask;
import tv.garvoza.play.util.LiveInfoFetcher;
import tv.garvoza.play.view.FiveDimensionView;

public class EndForGameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast being summarized, read from the "liveBean" extra in initData; initView and every
     * later step (avatar, scid, share, video list) read it, so a missing extra leaves it null and
     * initView fails on getAvatar.
     */
    private LiveBean liveBean;

    private TextView durationText;  //直播时长
    private TextView videoCountText;  //录制的视频片段的个数.
    private FiveDimensionView fiveDimensionView;   //5个数据
    private SimpleDraweeView gifView;   //礼物
    private ImageView endBgView;  //背景图.
    private Button jumpVideoListButton;  //跳转到精彩视频列表.
    private TextView gameEndIndexText;  //退出按钮.
    private TextView gameEndShareText;  //分享按钮.

    /**
     * Set to true only by the gift callback when it gets a gift URL or a positive count; it stays
     * false before the response arrives and on failure.
     */
    private boolean hasGift;  //有新的礼物.
    private LiveInfoFetcher mShareInfoLoader;
    /**
     * Cached after the first non-null pull from mShareInfoLoader, so later taps on share skip the
     * loader.
     */
    private LiveShareBean mShareBean;  //分享的实体类

    /**
     * Hidden together with the exit text when there is no gift to show.
     */
    private View centerBottomView;

    @Override
    protected int getContentView() {
        return R.layout.activity_end_game_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        liveBean = getIntent().getParcelableExtra("liveBean");
        mShareInfoLoader = new LiveInfoFetcher(liveBean, context, 2);
        // Started here, ahead of initView, so share() may find a share bean already loaded by the
        // time the user taps share.
        mShareInfoLoader.start();
        return true;
    }

    @Override
    protected void findView() {
        durationText = (TextView) findViewById(R.id.tv_during);
        fiveDimensionView = (FiveDimensionView) findViewById(R.id.fdv_valuse);
        gifView = (SimpleDraweeView) findViewById(R.id.sdv_gif);
        videoCountText = (TextView) findViewById(R.id.tv_video_count);
        endBgView = (ImageView) findViewById(R.id.iv_end_bg);
        jumpVideoListButton = (Button) findViewById(R.id.bt_jump_video_list);
        centerBottomView = findViewById(R.id.view_center_bottom);
        gameEndIndexText = (TextView) findViewById(R.id.tv_game_end_index);
        gameEndShareText = (TextView) findViewById(R.id.tv_game_end_share);
    }

    @Override
    protected void initView() {

        //加载绘制背景图.
        if (liveBean.getAvatar() != null) {
            loadBlurAvatar(liveBean.getAvatar());
        }

        // Elapsed time is now minus the "start_steaming" preference value; for example start
        // 1,000,000 ms and now 4,600,000 ms give 3,600,000 ms, one hour, for
        // TimeUtil.formatDuration. With the key absent the default 0 makes the duration the full
        // epoch time.
        long duration = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("start_steaming", 0l);
        //直播时长.
        durationText.setText("" + TimeUtil.formatDuration(duration));

        // The keys are removed only after the duration has been read; doing this first would make
        // the read above fall back to 0.
        PreferenceHelper.getInstance().remove("start_steaming");
        PreferenceHelper.getInstance().remove("last_streaming");
        PreferenceHelper.getInstance().remove("last_streaming_bean");
        PreferenceHelper.getInstance().remove("last_streamerparams_type");

        loadEndData();
    }

    @Override
    protected void setListener() {

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_game_end_index) {
            finish();
        } else if (view.getId() == R.id.tv_game_end_share) {
            share();
        } else if (view.getId() == R.id.bt_jump_video_list) {
            // Without a gift, including when the gift request has failed or not answered yet, this
            // button only closes the screen.
            if (!hasGift) {  //没有更新的礼物.
                finish();
            } else { //启动精彩视频活动.
                try {
                    // The target activity is looked up by class name at run time; if it cannot be
                    // found the exception is only printed and nothing opens.
                    Class zclass = Class.forName("com.yixia.live.activity.WonderfulVideoActivity");
                    Intent intent = new Intent(context, zclass);
                    intent.putExtra("liveBean", liveBean);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //分享.
    private void share() {
        // Pulls the fetcher's bean lazily; if the fetcher has none yet the field stays null, so
        // the next tap tries again.
        if (mShareBean == null && mShareInfoLoader != null) {
            mShareBean = mShareInfoLoader.getShareBean();
        }
        if (mShareBean == null) {
            ToastUtil.show(context, "");
        } else {
            (new JumpAction()).share(context, liveBean, mShareBean);
        }
    }

    private void loadEndData() {
        // The two requests run independently and may answer in either order; each callback touches
        // only its own views.
        new SaveVideoTask() {

            @Override
            public void onFinish(boolean success, String message, SaveVideoBean result) {
                onResult(success, message, result);
            }

            public void onResult(boolean success, String message, SaveVideoBean result) {
                // The chart is filled only when the request succeeded and returned a bean;
                // otherwise the server message is toasted and the chart keeps its initial state.
                if (success && result != null) {
                    //填充5个数据
                    fillFiveDimension(result);
                } else {
                    ToastUtil.show(EndForGameActivity.this.context, message);
                }
            }

        }.request(liveBean.getScid(), 1);

        new EndLiveGiftRequest() {

            @Override
            public void onFinish(boolean success, String message, EndGameGiftBean result) {
                onResult(success, message, result);
            }

            public void onResult(boolean success, String message, EndGameGiftBean result) {
                if (success) {
                    // No gift means an empty URL and a count of zero or less; either a URL or a
                    // positive count is enough to show the gift block.
                    if (TextUtils.isEmpty(result.getGiftUrl()) && result.getCount() <= 0) {
                        adjustShareButtonLayout();
                    } else {
                        hasGift = true;
                        findViewById(R.id.ll_gif_layout).setVisibility(View.VISIBLE);
                        // An empty URL gives a null Uri, so the drawee shows no image while the
                        // count text is still set; auto-play starts an animated image once it
                        // loads.
                        Uri uri = TextUtils.isEmpty(result.getGiftUrl()) ? null : Uri.parse(result.getGiftUrl());
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                                .setAutoPlayAnimations(true).build();
                        gifView.setController(controller);
                        videoCountText.setText("共为你录制了" + result.getCount() + "");
                    }
                } else {
                    adjustShareButtonLayout();
                }
            }

        }.requestByScid(liveBean.getScid());
    }

    //调整按钮的位置.
    private void adjustShareButtonLayout() {
        // Clears the video-list button label and hides the divider and exit text, then re-anchors
        // the share text at the bottom centre, 20dp above the edge, converted to pixels for the
        // screen density.
        jumpVideoListButton.setText("");
        centerBottomView.setVisibility(View.INVISIBLE);
        gameEndIndexText.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = DensityUtil.dip2px(context, 20.0F);

        gameEndShareText.setLayoutParams(params);
    }

    //填充5个数据
    private void fillFiveDimension(SaveVideoBean bean) {

        //每项按数值所在区间取满值,算出占比,超过1按1计.
        Double[] valuses = new Double[5];
        String[] keys = new String[5];

        // Gold coins pick the full scale by range: 50 coins use 100 and give 0.50; 500 use 1000
        // and give 0.50; 25,000 use 10000 and give 2.50, which the cap below turns into 1.0.
        int goldType = 0;
        if (bean.getGoldcoins() < 100l) {
            goldType = 100;
        } else if (bean.getGoldcoins() < 1000l) {
            goldType = 1000;
        } else {
            goldType = 10000;
        }

        int commentType = 0;
        if (bean.getComments() < 10) {
            commentType = 100;
        } else if (bean.getComments() < 100) {
            commentType = 100;
        } else {
            commentType = 1000;
        }

        int onlineType = 0;
        if (bean.getMax_online() < 10l) {
            onlineType = 100;
        } else if (bean.getMax_online() < 100l) {
            onlineType = 100;
        } else {
            onlineType = 8000;
        }

        int pointType = 0;
        // Hits: 30 gives 30/50 = 0.60, 150 gives 150/200 = 0.75, 5,000 gives 5000/100000 = 0.05;
        // so 49 hits yield 0.98 while 50 yield 0.25.
        if (bean.getHits() < 50) {
            pointType = 50;
        } else if (bean.getHits() < 200) {
            pointType = 200;
        } else {
            pointType = 100000;
        }

        int shareType = 0;
        // New fans: 5 gives 0.50, 30 gives 0.60, 120 gives 1.20, capped to 1.0.
        if (bean.getIncr_fans() < 10) {
            shareType = 10;
        } else if (bean.getIncr_fans() < 50) {
            shareType = 50;
        } else {
            shareType = 100;
        }

        //金币
        float goldF = new BigDecimal((float) bean.getGoldcoins() / goldType).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        //评论
        float commentF = new BigDecimal((float) bean.getComments() / commentType).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        //在线
        float onlineF = new BigDecimal((float) bean.getMax_online() / onlineType).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        //点击
        float pointF = new BigDecimal((float) bean.getHits() / pointType).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        //新增粉丝
        float shareF = new BigDecimal((float) bean.getIncr_fans() / shareType).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        // Clamping keeps every entry within 0 to 1 for non-negative counts.
        valuses[0] = goldF > 1.0f ? 1.0d : (double) goldF;
        valuses[1] = commentF > 1f ? 1.0d : (double) commentF;
        valuses[2] = onlineF > 1f ? 1.0d : (double) onlineF;
        valuses[3] = pointF > 1f ? 1.0d : (double) pointF;
        valuses[4] = shareF > 1f ? 1.0d : (double) shareF;

        // Labels show the raw counts, not the ratios; their indexes must match valuses (gold,
        // comments, online, hits, new fans) so each label pairs with its ratio.
        keys[0] = NumberFormatUtil.format(bean.getGoldcoins());
        keys[1] = NumberFormatUtil.format(bean.getComments());
        keys[2] = NumberFormatUtil.format(bean.getMax_online());
        keys[3] = NumberFormatUtil.format(bean.getHits());
        keys[4] = NumberFormatUtil.format(bean.getIncr_fans());

        fiveDimensionView.setValuse(valuses, keys);

    }

    //使用模糊算法进行处理.背景图
    private void loadBlurAvatar(String url) {
        ImageLoader imageLoader = new ImageLoader();
        // The unblurred image is shown first and then replaced by the blurred copy.
        imageLoader.load(this, url, null, new ImageLoadCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                // subscribeOn the main thread schedules the subscription there, and since just()
                // emits on subscribe, the consumer sets the bitmap on the UI thread.
                Observable.just(bitmap).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap1) throws Exception {
                        endBgView.setImageBitmap(bitmap1);
                    }
                });
                // The displayed background is the 100x100 scaled copy after a blur of radius 10;
                // blurBitMap's return value is not used, only scaledBitmap is shown.
                Bitmap scaledBitmap = ImageUtil.scaleBitmap(bitmap, 100, 100);
                ImageUtil.blurBitMap(scaledBitmap, 10);
                Observable.just(scaledBitmap).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap1) throws Exception {
                        endBgView.setImageBitmap(bitmap1);
                    }
                });
            }

            // On failure the background keeps whatever the layout gives it.
            @Override
            public void onFailure() {
            }

        });
    }
}
