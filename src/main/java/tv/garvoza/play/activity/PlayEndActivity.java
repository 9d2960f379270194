/*
 * Shows the end-of-broadcast summary for the LiveBean passed under "liveBean": host name, ID and
 * avatar, a background built from the avatar, and stats fetched from the server. initData returns
 * false when the bean is missing. initView then fills the header and, while startTimestamp is
 * negative, hides the follow, home and head controls and calls loadSaveVideoInfo. That call
 * requests SaveVideoTask with the bean's scid; on success it writes five two-line stats built by
 * buildStatsText and removes three preference keys. loadCover loads the avatar bitmap and applies
 * it to the background through runnables posted to uiHandler, not from inside the callback itself.
 */
package tv.garvoza.play.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.request.SaveVideoTask;
import tv.garvoza.play.view.ShareView;

public class PlayEndActivity extends BaseActivity {
    private SimpleDraweeView coverView, avatarView;
    private String coverUrl;
    private TextView praiseView, diamondNumView, commentView, grandTotalView, maxOnlineView;
    private TextView personNumView, nameView, idView;
    private Button followButton, goHomeButton, saveButton;
    private LiveBean liveBean;
    private ShareView shareView;
    private LinearLayout headLayout;
    /**
     * -1 marks an unset timestamp; initView takes its stats branch while startTimestamp is
     * negative.
     */
    private long startTimestamp = -1, endTimestamp = -1;
    private ImageView coverBgView;
    /**
     * Created during activity construction, which on Android runs on the main thread, so runnables
     * posted here run where views may be changed.
     */
    private Handler uiHandler = new Handler();

    @Override
    protected int getContentView() {
        return R.layout.fragment_play_end;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        // initView dereferences liveBean without a check, so this false return is the guard
        // against a missing extra.
        liveBean = getIntent().getParcelableExtra("liveBean");
        if (liveBean == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void findView() {
        coverView = findViewById(R.id.cover_iv);
        avatarView = findViewById(R.id.avatar);
        personNumView = findViewById(R.id.person_num);
        nameView = findViewById(R.id.name_tv);
        idView = findViewById(R.id.id_tv);
        diamondNumView = findViewById(R.id.diamond_num_tv);
        praiseView = findViewById(R.id.praise_tv);
        commentView = findViewById(R.id.comment_tv);
        grandTotalView = findViewById(R.id.grand_total_tv);
        maxOnlineView = findViewById(R.id.max_online_tv);
        shareView = findViewById(R.id.share_im);
        goHomeButton = findViewById(R.id.go_home);
        followButton = findViewById(R.id.follow_bt);
        saveButton = findViewById(R.id.save_btn);
        coverBgView = (ImageView) findViewById(R.id.cover_bg);
        // The avatar gets its drawee hierarchy before initView sets any image URI on it.
        avatarView.setHierarchy(new HierarchyBuilder().build(getResources()));
        headLayout = findViewById(R.id.chang_head_layout);
    }

    @Override
    protected void initView() {
        shareView.setLiveBean(liveBean);
        // showCover sets the cover only when coverUrl is non-empty; the blurred background comes
        // separately from loadCover.
        showCover();
        nameView.setText(String.format("%s", liveBean.getNickname()));
        idView.setText("  战鲨直播ID : " + liveBean.getMemberid());
        avatarView.setImageURI(liveBean.getAvatar());
        // In this branch the share view stays visible, the other controls are hidden, and the save
        // button reads "确定" before the stats request starts.
        if (startTimestamp < 0) {
            personNumView.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
            goHomeButton.setVisibility(View.GONE);
            headLayout.setVisibility(View.GONE);
            saveButton.setText("确定");
            loadSaveVideoInfo();
        }

        // The background is loaded from the avatar URL only when that URL is non-null.
        if (liveBean.getAvatar() != null) {
            loadCover(liveBean.getAvatar());
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View view) {
    }

    public void loadSaveVideoInfo() {
        new SaveVideoTask() {
            @Override
            public void onFinish(boolean isSuccess, String error, SaveVideoBean result) {
                handleResult(isSuccess, error, (SaveVideoBean) result);
            }

            public void handleResult(boolean isSuccess, String error, SaveVideoBean bean) {
                // A successful call that returns a null bean falls into the else branch and toasts
                // the error text.
                if (isSuccess && bean != null) {
                    findViewById(R.id.tag2).setVisibility(View.GONE);
                    findViewById(R.id.tag1).setVisibility(View.VISIBLE);
                    // The fourth slot depends on play type: type 2 shows the buyer total labelled
                    // 付费人数, and any other type shows hits labelled 累计观看.
                    diamondNumView.setText(buildStatsText(NumberFormatUtil.format(bean.getGoldcoins()), "金币"));
                    praiseView.setText(buildStatsText(NumberFormatUtil.format(bean.getIncr_fans()), "粉丝"));
                    commentView.setText(buildStatsText(NumberFormatUtil.format(bean.getComments()), "评论"));
                    //付费的时候显示购买人数
                    grandTotalView.setText(liveBean.getPlay_type() == 2 ? buildStatsText(NumberFormatUtil.format(bean.getBuyer_total()), "付费人数") : buildStatsText(NumberFormatUtil.format(bean.getHits()), "累计观看"));
                    maxOnlineView.setText(buildStatsText(NumberFormatUtil.format(bean.getMax_online()), "同时最高"));
                    // The three last_streaming keys are removed only after stats arrive, so a
                    // failed request leaves them in place.
                    PreferenceHelper.getInstance().remove("last_streaming");
                    PreferenceHelper.getInstance().remove("last_streaming_bean");
                    PreferenceHelper.getInstance().remove("last_streamerparams_type");
                } else {
                    ToastUtil.show(PlayEndActivity.this.context, error);
                }
            }
        }.request(liveBean.getScid(), 1);
    }

    /**
     * Joins the value and label with a newline and styles only the part from str.length() to the
     * end: 12 dip size (the true flag) and #70FFFFFF, white with alpha 0x70. For "35" and "粉丝" the
     * text is "35\n粉丝" and both spans cover indices 2 to 5, which are the newline and the two
     * label characters.
     */
    private SpannableString buildStatsText(String str, String abstractStr) {
        String completeStr = str + "\n" + abstractStr;
        SpannableString spannableString = new SpannableString(completeStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(sizeSpan, str.length(), completeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#70FFFFFF")), str.length(), completeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void showCover() {
        if (!TextUtils.isEmpty(coverUrl)) {
            coverView.setImageURI(Uri.parse(coverUrl));
        }
    }

    private void loadCover(String url) {
        ImageLoader loader = new ImageLoader();
        loader.loadBitmap(this, url, null, new ImageLoadCallback() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                // The full bitmap is posted first so the background fills at once; it can be
                // replaced by the small copy below.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverBgView.setImageBitmap(bitmap);
                    }
                });
                // Scaling to 100×100 and the blurBitMap call run inside the callback itself,
                // before the second post.
                Bitmap sizeBitmap = ImageUtil.scaleBitmap(bitmap, 100, 100);
                ImageUtil.blurBitMap(sizeBitmap, 10);
                // Visibility is checked in the callback rather than in the runnable, so the small
                // bitmap is posted only if the background was visible at that moment.
                if (coverBgView.getVisibility() == View.VISIBLE) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverBgView.setImageBitmap(sizeBitmap);
                        }
                    });
                }
            }
        });
    }
}
