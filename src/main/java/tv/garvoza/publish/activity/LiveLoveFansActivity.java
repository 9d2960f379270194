/*
 * Shows the anchor's love-fans page, either as a full-screen page with a header or as a panel that
 * slides up over a dimmed backdrop. initData reads the isFullScreen and anchorId extras, starts a
 * LoveFansRequest and then calls initView to set up the header. When the response arrives, the
 * loading bar is hidden and one of two views is added to parentLayout and slid in: an
 * OpenLoveFansView for result 400, or a LoveFans4LiveView when data came back. Otherwise the
 * message is toasted and the page closes. slideOut animates the panel down and finishes the
 * activity. A result with request code 546 re-fetches data into the existing LoveFans4LiveView.
 */
package tv.garvoza.publish.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yixia.base.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.listener.AnimationEndListener;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.request.LoveFansRequest;
import tv.garvoza.play.view.LoveFans4LiveView;
import tv.garvoza.publish.R;
import tv.garvoza.publish.view.OpenLoveFansView;

/**
 * 主播开通真爱粉丝团页面
 */
public class LiveLoveFansActivity extends BaseActivity {

    private LinearLayout parentLayout;
    private ProgressBar loadingPb;

    /**
     * Set from the intent in initData. It is sent to the server as "1" or "0", picks the header
     * setup in initView, and decides whether tapping the backdrop closes the page.
     */
    boolean isFullScreen;
    private HeaderView headerView;

    /**
     * Stays null until a successful response builds it, so onActivityResult only refreshes once
     * this view exists.
     */
    private LoveFans4LiveView loveFans4LiveView;

    @Override
    protected int getContentView() {
        return R.layout.live_love_fans_layout;
    }

    @Override
    protected String setTitle() {
        return "开通真爱粉丝团";
    }

    @Override
    protected void findView() {
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        loadingPb = (ProgressBar) findViewById(R.id.loading_pb);
        headerView = (HeaderView) findViewById(R.id.header_view);

    }

    @Override
    protected boolean initData() {
        isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
        // Final so the anonymous request can capture it; a missing extra gives 0, which is sent as
        // "0".
        final long anchorId = getIntent().getLongExtra("anchorId", 0);

        LoveFansRequest request = new LoveFansRequest() {
            public void onLoveFans(boolean request, String msg, LoveFansBean bean) {
                loadingPb.setVisibility(View.GONE);
                // The 400 check comes first, so a 400 response shows the open view even when it
                // also carries data.
                if (responseBean != null && responseBean.getResult() == 400) {
                    OpenLoveFansView openLoveFansView = new OpenLoveFansView(LiveLoveFansActivity.this.context);
                    openLoveFansView.setBackgroundColor(0xfff7f7f7);
                    openLoveFansView.setAnchorId(anchorId);
                    if(isFullScreen)openLoveFansView.setHeadGone();
                    parentLayout.addView(openLoveFansView);
                    // The times come from the callback's bean argument, not from responseBean.
                    openLoveFansView.setIsComplete(bean.getLiveTime(), bean.getNeedTime());
                    slideIn();
                } else if (responseBean != null && responseBean.getData() != null && request) {
                    loveFans4LiveView = new LoveFans4LiveView(LiveLoveFansActivity.this.context, responseBean.getData());
                    parentLayout.addView(loveFans4LiveView);
                    slideIn();
                } else {
                    // The page has nothing to show here, so it closes after telling the user why.
                    ToastUtil.show(LiveLoveFansActivity.this, msg);
                    finish();
                }
            }

            @Override
            public void onFinish(boolean request, String msg, Object obj) {
                // obj is cast to LoveFansBean; an object of another type throws ClassCastException
                // here.
                onLoveFans(request, msg, (LoveFansBean) obj);
            }
        };
        // The id is turned into a string by concatenation, for example 1234 becomes "1234". The
        // request is started before initView runs on the next line.
        request.request("" + anchorId, isFullScreen ? "1" : "0");

        initView();
        return true;
    }

    @Override
    protected void initView() {
        if (isFullScreen) {
            parentLayout.setBackgroundColor(0xfff7f7f7);
            parentLayout.setGravity(Gravity.TOP);
            headerView.setLeftButton(R.drawable.btn_back);
            // Opens the viewer-side page by intent action and closes this one, so back does not
            // return here.
            headerView.setRightButton("我是观众", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("tv.garvoza.LoverFansPagerActivity");
                    startActivity(intent);
                    finish();
                }
            });

        } else {
            // In panel mode the header is hidden and only the slid-in view shows.
            headerView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListener() {
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full-screen mode taps on the layout are ignored, so the page can only be left
                // by back or the header buttons.
                if(!isFullScreen) slideOut();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; slideOut finishes the activity once its animation ends, so closing
        // is animated.
        slideOut();
    }

    @Override
    public void onClick(View v) {

    }

    public void slideIn() {
        // Starts offset down by the layout's full height (for example 1200 px on a 1200 px layout)
        // and moves to getBaseline() over 400 ms; fillAfter keeps the end position.
        Animation animation = new TranslateAnimation(0, 0, parentLayout.getHeight(), parentLayout.getBaseline());
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dim backdrop is applied only after the slide ends, so it does not cover the
                // panel while it moves.
                findViewById(R.id.parent_layout).setBackgroundColor(0x60000000);
            }
        });
        parentLayout.startAnimation(animation);
    }

    public void slideOut() {
        // The dim is cleared first so the panel slides out over a clear background.
        findViewById(R.id.parent_layout).setBackgroundColor(getResources().getColor(R.color.clearColor));
        Animation animation = new TranslateAnimation(0, 0, parentLayout.getBaseline(), parentLayout.getHeight());
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden and the activity finished only after the 400 ms slide has
                // played.
                parentLayout.setVisibility(View.GONE);
                finish();
            }
        });
        parentLayout.startAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for request code 546 with RESULT_OK, and only when the detail view
        // already exists.
        if (requestCode == 546 && resultCode == RESULT_OK && loveFans4LiveView != null) {
            refreshLoveFans();
        }
    }

    private void refreshLoveFans() {
        final long anchorId = getIntent().getLongExtra("anchorId", 0);
        LoveFansRequest request = new LoveFansRequest() {
            public void onLoveFans(boolean request, String msg, LoveFansBean bean) {
                // On failure nothing changes and the view keeps its old data.
                if (request && responseBean != null && responseBean.getData() != null) {
                    loveFans4LiveView.setmLoveFansBean(responseBean.getData());
                    loveFans4LiveView.refresh();
                }
            }

            @Override
            public void onFinish(boolean request, String msg, Object obj) {
                onLoveFans(request, msg, (LoveFansBean) obj);
            }
        };
        request.request("" + anchorId, isFullScreen ? "1" : "0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayEnd(EventBusBean event) {
        // Event id 516 closes the page; the handler runs on the main thread as set by the
        // annotation.
        if(event!=null && event.getId()==516){
            finish();
        }
    }
}
