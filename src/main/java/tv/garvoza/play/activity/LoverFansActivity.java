/*
 * Shows the current user's true-love fan page for one anchor: header, honor and group views, a
 * monthly defend score, and either an intimate-task panel or a fan-power panel. initData reads the
 * anchor id and status from the Intent and requests the page data; the success callback stores the
 * bean and bindData pushes it into the child views. Pull-to-refresh reruns the same request, and
 * the scroll offset toggles a title bar and the status-bar style. A help button opens a FAQ web
 * page whose path comes from the group URL config.
 */
package tv.garvoza.play.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.request.ApiConfigRequest;
import tv.garvoza.play.request.LoveFansRequest;
import tv.garvoza.play.view.FansGroupHeadView;
import tv.garvoza.play.view.FansHonorView;
import tv.garvoza.play.view.FansPowerView;
import tv.garvoza.play.view.IntimateTaskView;
import tv.garvoza.play.view.ListenerScrollView;
import tv.garvoza.play.view.LoverFansHeaderView;

public class LoverFansActivity extends AppBaseActivity {

    private LoveFansBean loveFansBean;
    private PtrClassicFrameLayout refreshLayout;
    private ListenerScrollView scrollView;
    private RelativeLayout titleLayout;
    private LoverFansHeaderView headerView;
    private SimpleDraweeView honorImage;
    private TextView scoreText;
    private FansPowerView fansPowerView;
    private FansHonorView honorView;
    private FansGroupHeadView groupHeadView;
    private IntimateTaskView intimateTaskView;

    private ImageView backButton;
    private ImageView helpButton;
    /**
     * From the "anchorId" long extra, default 0; sent as a string in every page request.
     */
    private long anchorId;  //主播的id
    /**
     * Starts from the "status" extra but is overwritten by the server's isFans value in bindData,
     * so the panel choice follows the latest response.
     */
    private int fansStatus;

    /**
     * Applies the dark status bar for any message it receives; the message code is not inspected.
     */
    private Handler statusBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changeDarkStatusBar();
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_loverfans;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        intimateTaskView = (IntimateTaskView) findViewById(R.id.view_intimatetask);
        fansPowerView = (FansPowerView) findViewById(R.id.view_fanspower);
        headerView = (LoverFansHeaderView) findViewById(R.id.view_lovefansheaderview);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);
        scrollView = (ListenerScrollView) findViewById(R.id.slv);
        honorView = (FansHonorView) findViewById(R.id.view_fanshonor);
        groupHeadView = (FansGroupHeadView) findViewById(R.id.view_fansgrouphead);
        scoreText = (TextView) findViewById(R.id.tv_score);
        honorImage = (SimpleDraweeView) findViewById(R.id.iv_honor);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        backButton = (ImageView) findViewById(R.id.ib_back_title);
        helpButton = (ImageView) findViewById(R.id.ib_help_title);

        // The header is set up before data arrives; setBean in bindData fills its content later.
        groupHeadView.initHeadView();
        headerView.setIsAnchor(0);
        headerView.showNoProgress();
        headerView.setHeaderIVClick();
        headerView.setTitle("我的真爱主播");
    }

    @Override
    protected void initView() {
        // The dark status bar is applied 100 ms after the views are set up, through
        // statusBarHandler.
        statusBarHandler.sendEmptyMessageDelayed(17, 100);
    }

    @Override
    protected boolean initData() {

        anchorId = getIntent().getLongExtra("anchorId", 0);
        fansStatus = getIntent().getIntExtra("status", 0);
        loadLoverFans();

        return true;
    }

    @Override
    protected void setListener() {
        refreshLayout.setPtrHandler(    //刷新
                new PtrHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        loadLoverFans();
                    }

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View v, View h) {
                        // Refresh starts only when the scroll view is at its top: below API 14 a
                        // positive scrollY also blocks it, while from 14 on only
                        // canScrollVertically(-1) is checked.
                        return Build.VERSION.SDK_INT < 14 ? (ViewCompat.canScrollVertically(scrollView, -1) || scrollView.getScrollY() > 0) ? false : true :
                                ViewCompat.canScrollVertically(scrollView, -1) ? false : true;
                    }
                });

        headerView.setEditGroupListener(new LoverFansHeaderView.EditGroupListener() {
            @Override
            public void onEditNameClick() {

            }

            @Override
            public void onBackClick() {
                finish();
            }

        });

        scrollView.setScrollListener(
                new ListenerScrollView.ScrollListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // t is the new vertical scroll offset, which drives the title bar.
                        updateTitleBar(t);
                    }
                });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFaqPage();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both the first load and every pull-to-refresh go through here.
     */
    private void loadLoverFans() {
        new LoveFansRequest() {
            @Override
            public void onFinish(boolean success, String message, LoveFansBean result) {
                onResult(success, message, result);
            }

            public void onResult(boolean success, String message, LoveFansBean result) {
                // The refresh indicator is ended whether or not the request succeeded.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                if (success) {
                    // A failed request keeps the previous bean and views, only toasting the
                    // message.
                    loveFansBean = result;
                    bindData();
                } else {
                    ToastUtil.show(LoverFansActivity.this.context, message);
                }
            }

        }.request(anchorId + "", "1");
    }

    //加载完服务器的一些数据以后，绑定相关的数据。
    private void bindData() {
        fansStatus = loveFansBean.getIsFans();
        headerView.setBean(loveFansBean, 0);
        // The sign button is reset only when the server reports the user is not a fan.
        if(fansStatus == 0) headerView.resetSignButton();
        honorView.setBean(loveFansBean);
        groupHeadView.setBeanAtloverFans(loveFansBean);
        scoreText.setText(loveFansBean.getFansDefendScoreMonth() + "");
        honorImage.setImageURI(loveFansBean.getFansLevelBean().getsIcon());

        // The task panel shows only when the user is a fan (1) and the bean's status is 0; any
        // other combination, e.g. isFans 1 with a non-zero status, shows the power panel.
        if (fansStatus == 1 && loveFansBean.getStatus() == 0) {
            fansPowerView.setVisibility(View.GONE);
            intimateTaskView.setbean(loveFansBean);
            intimateTaskView.setVisibility(View.VISIBLE);
        } else {
            intimateTaskView.setVisibility(View.GONE);
            fansPowerView.setVisibility(View.VISIBLE);
        }
    }

    //更新标题栏.
    private void updateTitleBar(int h) {

        // Past 200 px of scroll the title bar appears with a light status bar; at 200 or below it
        // hides and the dark style returns, e.g. 250 shows it and 200 hides it. Visibility is
        // changed only when it differs, but the status bar style is reapplied on every scroll
        // event.
        if (h > 200) {  //大于200
            if (titleLayout.getVisibility() == View.GONE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            changeLightStatusBar();
        } else {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                titleLayout.setVisibility(View.GONE);
            }
            changeDarkStatusBar();
        }
    }

    /*******************************玩法说明***********************************/
    private void openFaqPage() {
        // The FAQ path is looked up under "group_faq"; a missing or empty value shows a toast and
        // opens nothing.
        String urlKey = (String) ApiConfigRequest.loadGroupUrls(context).get("group_faq");

        if (TextUtils.isEmpty(urlKey)) {
            ToastUtil.show(context, "");
        } else {
            Intent intent = new Intent();
            // The web activity is addressed by class name inside this app's package, and the URL
            // passed is BASE_URL + PAGE_PATH + the configured path.
            intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity"));
            intent.putExtra("url", FrameworkConfig.BASE_URL + FrameworkConfig.PAGE_PATH + urlKey);
            context.startActivity(intent);

        }
    }
}
