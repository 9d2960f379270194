/*
 * Shows one anchor's fan-group page: it takes the nickname, anchor id and status from the
 * launching Intent, requests fan data and binds the result into a set of custom views. Data flows
 * from initData into loadFansData. The request callback stores the response in fansBean and calls
 * bindFansData. Pull-to-refresh and a matching follow event re-run the same load. fansBean stays
 * null until the first successful response, so the charge click checks it first. The charge and
 * FAQ buttons start other activities by explicit class name under this application's package.
 */
package tv.garvoza.play.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.request.ApiConfigRequest;
import tv.garvoza.play.request.LoveFansRequest;
import tv.garvoza.play.view.FansDegreeView;
import tv.garvoza.play.view.FansHonorView;
import tv.garvoza.play.view.FansPowerView;
import tv.garvoza.play.view.IntimateTaskView;
import tv.garvoza.play.view.LoveFansListView;
import tv.garvoza.play.view.LoverFansHeaderView;
import tv.garvoza.play.view.ScrollTextView;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.FrameworkConfig;

public class TrueLoveActivity extends AppBaseActivity{
    private ImageButton backButton;
    private ImageButton faqButton;
    private TextView titleView;
    private RelativeLayout chargeLayout;
    private TextView tagView;
    private PtrClassicFrameLayout refreshLayout;
    private ScrollView scrollView;

    /**
     * Latest successful response. It is null until the first request succeeds and is replaced on
     * each successful refresh; a failed request leaves the previous value in place.
     */
    private LoveFansBean fansBean;
    private long anchorId;
    /**
     * Starts from the "status" extra (0 when absent), then is overwritten by getIsFans() on every
     * bind; 0 and 1 decide which panels and charge label bindFansData shows.
     */
    private int status;

    private IntimateTaskView intimateTaskView;
    private FansPowerView fansPowerView;
    private LoverFansHeaderView fansHeaderView;
    private FansDegreeView fansDegreeView;
    private LoveFansListView fansListView;
    private FansHonorView fansHonorView;
    private ScrollTextView scrollTextView;

    @Override
    protected int getContentView() {
        return R.layout.activity_truelove;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        faqButton = (ImageButton) findViewById(R.id.ib_faq);
        titleView = (TextView) findViewById(R.id.title_tv);
        scrollTextView = (ScrollTextView) findViewById(R.id.view_scrolltext);
        intimateTaskView = (IntimateTaskView) findViewById(R.id.view_intimatetask);
        fansPowerView = (FansPowerView) findViewById(R.id.view_fanspower);
        fansHeaderView = (LoverFansHeaderView) findViewById(R.id.view_lovefansheaderview);
        fansListView = (LoveFansListView) findViewById(R.id.view_lovefanslist);
        fansDegreeView = (FansDegreeView) findViewById(R.id.view_fansdegree);
        fansHonorView = (FansHonorView) findViewById(R.id.view_fanshonor);
        chargeLayout = (RelativeLayout) findViewById(R.id.layout_charge);
        tagView = (TextView) findViewById(R.id.tag);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);
        scrollView = (ScrollView) findViewById(R.id.slv);
        fansHeaderView.setIsAnchor(0);
        fansHonorView.init();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        // Names longer than six characters are cut to the first six plus "...", so an
        // eight-character nickname shows six characters followed by "...". A missing or empty
        // extra leaves the layout's default title.
        String anchorNick = getIntent().getStringExtra("anchorNick");
        if(!TextUtils.isEmpty(anchorNick)){
            if(anchorNick.length() > 6){
                anchorNick = anchorNick.substring(0,6) + "...";
            }
            titleView.setText(anchorNick);
        }
        chargeLayout.setSelected(true);
        // Missing extras default to 0, so the request then goes out with anchor id "0".
        anchorId = getIntent().getLongExtra("anchorId",0);
        status = getIntent().getIntExtra("status",0);
        loadFansData();
        return true;
    }

    @Override
    protected void setListener() {
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a response carrying pay info has been stored, because the
                // product id sent to the pay screen comes from it.
                if(fansBean == null || fansBean.getFansPayBean() == null){
                    return ;
                }
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(context.getPackageName(),
                        "com.yixia.live.activity.LoveFansPayActivity");
                intent.setComponent(componentName);
                intent.putExtra("sellerid", anchorId);
                intent.putExtra("productid", fansBean.getFansPayBean().getProductId());
                context.startActivity(intent);
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadFansData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                boolean bool;
                if (Build.VERSION.SDK_INT < 14) {
                    if (ViewCompat.canScrollVertically(scrollView, -1) || scrollView.getScrollY() > 0) {
                        bool = false;
                    } else {
                        bool = true;
                    }
                } else {
                    bool = !ViewCompat.canScrollVertically(scrollView, -1);
                }
                return bool;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAQ path comes from the group URL map under "group_faq". An empty or missing
                // path shows an error toast. Otherwise the path is prefixed with the framework
                // scheme and host, opened in the web activity, and a statistics event is reported
                // after the launch.
                String url = (String) ApiConfigRequest.loadGroupUrls(context).get("group_faq");
                if(TextUtils.isEmpty(url)){
                    ToastUtil.show(context,"数据有错");
                }else{
                    url = FrameworkConfig.SCHEME + FrameworkConfig.HOST + url;
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName(context.getPackageName(),
                            "com.yixia.live.activity.WebActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("url",url);
                    context.startActivity(intent);
                    StatisticsReporter.report(context,"Audience_FansGroupHalfpage_FAQ","Audience_FansGroupHalfpage_FAQ");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Each call reloads the scrolling text for the anchor and sends a new request with the anchor
     * id as a decimal string and a second argument of "1".
     */
    private void loadFansData(){
        scrollTextView.loadData(anchorId);
        new LoveFansRequest() {
            @Override
            public void onFinish(boolean flag, String msg, LoveFansBean bean) {
                // A running refresh is ended before checking the result, so the pull indicator
                // stops on both success and failure.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.refreshComplete();
                }
                if(flag){
                    fansBean = bean;
                    bindFansData();
                }else{
                    // On failure the old fansBean and views stay as they were; only the message is
                    // toasted.
                    ToastUtil.show(context,msg);
                }
            }
        }.request(anchorId + "","1");
    }

    /**
     * Runs only from a successful callback, right after fansBean has been set.
     */
    private void bindFansData(){
        status = fansBean.getIsFans();
        fansHeaderView.setBean(fansBean,1);
        fansDegreeView.setBean(fansBean);
        fansListView.setBean(fansBean);
        fansHonorView.setBean4Anchor(fansBean);
        // A fan (isFans 1) whose group status is 0 sees the intimate task panel; every other case
        // sees the power panel instead.
        if(status == 1 && fansBean.getStatus() == 0){
            fansPowerView.setVisibility(View.GONE);
            intimateTaskView.setbean(fansBean);
            intimateTaskView.setVisibility(View.VISIBLE);
        } else {
            intimateTaskView.setVisibility(View.GONE);
            fansPowerView.setVisibility(View.VISIBLE);
        }
        // Non-fans get an "开通" (open) button. Fans with status 0 and more than 5 days left get no
        // button, and everyone else gets "续费" (renew). For example, expireDay 5 still shows the
        // renew button and 6 hides it.
        if(status == 0){
            tagView.setText("开通");
            chargeLayout.setVisibility(View.VISIBLE);
        }else{
            if(fansBean.getStatus() == 0 && fansBean.getExpireDay() > 5){
                chargeLayout.setVisibility(View.GONE);
            }else{
                tagView.setText("续费");
                chargeLayout.setVisibility(View.VISIBLE);
            }
        }
        // Uses the same six-character cut as initData with the suffix "的真爱团", replacing the Intent
        // nickname once data arrives; an empty name keeps the earlier title.
        String anchorName = fansBean.getLoveFansGroupBean().getAnchorName();
        if (!TextUtils.isEmpty(anchorName)) {
            if (anchorName.length() > 6) {
                anchorName = anchorName.substring(0, 6) + "...";
            }
            titleView.setText(anchorName + "的真爱团");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        if(event.getMember() == anchorId){
            if(event.getYourfans() == 1){
                MemberBean.getInstance().getGroup().setGroupCount(MemberBean.getInstance().getGroup().getGroupCount() + 1);
                loadFansData();
            }
        }
    }
}
