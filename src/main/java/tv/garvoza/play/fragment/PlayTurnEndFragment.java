/*
 * Shows the end-of-session summary for a finished broadcast: the host's name, avatar and blurred
 * cover, plus stats fetched for a saved video. newInstance stores the inputs in fields, initView
 * fills the header from liveBean's covers, and then loadSaveVideoInfo requests the coins, new fans
 * and comment counts. Cover bitmaps arrive in an image-loader callback and reach coverBgView only
 * through the shared handler, which onDestroy clears of pending posts.
 */
package tv.garvoza.play.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageLoadCallback;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.request.SaveVideoTask;

public class PlayTurnEndFragment extends BaseFragment {

    private Button backButton;
    private Button homeButton;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView moneyView;
    private TextView fansNumberView;
    private TextView commentNumberView;
    private ImageView coverBgView;
    private String saveVideoId;
    private String nickname;
    private String sourceTag;
    private LiveBean liveBean;
    private long liveId = -1;
    private long turnId = -1;



    /**
     * Assigns the arguments straight to fields rather than a Bundle, so they are set only when the
     * fragment is built here; liveBean must be non-null because initView reads its covers without
     * a check.
     */
    public static PlayTurnEndFragment newInstance(String saveVideoId,String nickname,long turnId,LiveBean liveBean,String sourceTag){
        PlayTurnEndFragment fragment = new PlayTurnEndFragment();
        fragment.saveVideoId = saveVideoId;
        fragment.nickname = nickname;
        fragment.turnId = turnId;
        fragment.liveBean = liveBean;
        fragment.sourceTag = sourceTag;
        return fragment;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_turn_end;
    }

    @Override
    protected void initData() {
        // Applies the status-bar styling to the hosting activity's window, so it needs the
        // fragment to be attached when called.
        StatusBarUtil.with(getActivity().getWindow()).apply();
    }

    @Override
    protected void findView() {
        avatarView = rootView.findViewById(R.id.avatar);
        nameView = rootView.findViewById(R.id.name_tv);
        moneyView = rootView.findViewById(R.id.tv_sum_money);
        fansNumberView = rootView.findViewById(R.id.tv_fans_number);
        commentNumberView = rootView.findViewById(R.id.tv_comment_number);
        homeButton = rootView.findViewById(R.id.go_home);
        coverBgView = rootView.findViewById(R.id.cover_bg);
        // The avatar gets its hierarchy here, before initView sets any image URI on it.
        avatarView.setHierarchy(new HierarchyBuilder().build(getContext().getResources()));
        backButton = rootView.findViewById(R.id.bt_back_turn_room);

    }

    @Override
    protected void initView() {
        nameView.setText(String.format("%s", nickname));
        // Expects the views from findView to exist already; the B cover becomes the avatar and the
        // S cover becomes the background, and an empty URL leaves that view as laid out.
        if(!TextUtils.isEmpty(liveBean.getCovers().getB())){
            avatarView.setImageURI(liveBean.getCovers().getB());
        }
        if(!TextUtils.isEmpty(liveBean.getCovers().getS())){
            loadCover(liveBean.getCovers().getS());
        }

        loadSaveVideoInfo();
    }

    @Override
    protected void setListener() {
    }

    /**
     * Loads the cover twice into the same view: first the full bitmap, then a 100×100 copy passed
     * to ImageUtil.blurBitMap with 10. Both updates are posted through handler, so they run in
     * that order on the handler's looper rather than on the loader's callback thread. A failed
     * load changes nothing.
     */
    private void loadCover(final String coverUrl){
        new ImageLoader().load(getContext(), coverUrl, null, new ImageLoadCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverBgView.setImageBitmap(bitmap);
                    }
                });
                final Bitmap blurBitmap = ImageUtil.scaleBitmap(bitmap, 100, 100);
                ImageUtil.blurBitMap(blurBitmap,10);
                // The blurred image is posted only while the background view is visible.
                if (coverBgView.getVisibility() == View.VISIBLE)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverBgView.setImageBitmap(blurBitmap);
                        }
                    });
            }
        });
    }


    /**
     * Created with the looper of the thread that builds the fragment and shared by every cover
     * post, so one removeCallbacksAndMessages call cancels all of them.
     */
    Handler handler = new Handler();

    /**
     * Requests stats for saveVideoId with 1 as the second argument; the anonymous task reports
     * back through onFinish.
     */
    public void loadSaveVideoInfo(){
        new SaveVideoTask(){
            @Override
            public void onFinish(final boolean b, final String s, final SaveVideoBean o) {
                showSaveVideoInfo(b,s,(SaveVideoBean) o);
            }

            public void showSaveVideoInfo(final boolean b, final String s, final SaveVideoBean o) {
                // Stats are shown only when the request succeeded and returned a bean, each number
                // passed through NumberFormatUtil; in both outcomes the tag2 view is hidden.
                if (b && o!=null){
                    rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
                    moneyView.setText(NumberFormatUtil.format(o.getGoldcoins()));
                    fansNumberView.setText(NumberFormatUtil.format(o.getIncr_fans()));
                    commentNumberView.setText(NumberFormatUtil.format(o.getComments()));
                }else {
                    rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
                }
            }

        }.request(saveVideoId,1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any cover post still queued, so no bitmap is set after the fragment is gone.
        handler.removeCallbacksAndMessages(null);

        handler.removeCallbacksAndMessages(null);
    }


}
