/*
 * Shows the signed-in user's own fan group page: a header, a member list and either the normal
 * level, honor and task panels or a group-status panel. initData reads the group flag from
 * MemberBean, initView picks between the open-group view and the content, and loadData asks
 * LoveFansRequest for data, whose result feeds refreshView. Pull-to-refresh and a return from the
 * rename screen both call loadData again. The scroll offset drives a compact title bar and
 * ActionListener callbacks, and a fading dialog with hint text is shown at most once per calendar
 * month.
 */
package com.yixia.live.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.FrameworkConfig;
import com.yixia.live.R;
import com.yixia.live.activity.LoveFansEditNickActivity;
import com.yixia.live.activity.WebActivity;

import java.util.Calendar;
import java.util.Map;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.request.ApiConfigRequest;
import tv.garvoza.play.request.LoveFansRequest;
import tv.garvoza.play.view.FansDegreeView;
import tv.garvoza.play.view.FansGropStatusView;
import tv.garvoza.play.view.FansHonorView;
import tv.garvoza.play.view.FansTaskView;
import tv.garvoza.play.view.ListenerScrollView;
import tv.garvoza.play.view.LoveFansListView;
import tv.garvoza.play.view.LoverFansHeaderView;
import tv.garvoza.publish.view.OpenLoveFansView;

public class MineTrueLoveFragment extends BaseFragment {
    private ImageView backButton;
    private RelativeLayout titleLayout;
    private ImageView helpButton;
    private ClickListener clickListener;
    private RelativeLayout hintLayout;
    private ImageView closeButton;
    private TextView faqText;
    private TextView faq2Text;
    private TextView knowText;

    private LoverFansHeaderView headerView;
    private LoveFansListView fansListView;
    private FansDegreeView degreeView;
    private FansTaskView taskView;
    private FansGropStatusView groupStatusView;
    private OpenLoveFansView openView;
    private RelativeLayout normalLayout;
    private FansHonorView honorView;

    private ListenerScrollView scrollView;
    private PtrClassicFrameLayout refreshLayout;
    private RelativeLayout contentLayout;
    /**
     * Copied from MemberBean's group in initData; 1 means the user has a group, and only then does
     * a successful load fill the content views.
     */
    private int hasGroup = 0;
    //dialog
    private RelativeLayout dialogLayout;
    private TextView hintDialogText;

    private LoveFansBean loveFansBean;

    /**
     * Last vertical offset reported by the scroll view; kept so onStart can restore the title bar
     * state after the fragment comes back.
     */
    private int scrollY;

    /**
     * Set by the host through setActionListener; every use checks it for null, so the fragment
     * works without one.
     */
    private ActionListener actionListener;

    public MineTrueLoveFragment() {
    }

    /**
     * Lets the host handle back presses and react when the compact title bar is shown or hidden.
     */
    public interface ActionListener{
        void onBack();
        void onTitleShown();
        void onTitleHidden();
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_mine_truelove;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        normalLayout = ((RelativeLayout) rootView.findViewById(R.id.layout_normal));
        contentLayout = ((RelativeLayout) rootView.findViewById(R.id.layout_content));
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        faqText = ((TextView) rootView.findViewById(R.id.tv_faq));
        faq2Text = (TextView) rootView.findViewById(R.id.tv_faq2);
        knowText = (TextView) rootView.findViewById(R.id.tv_know);
        hintDialogText = (TextView) rootView.findViewById(R.id.tv_hint_dialog);
        hintLayout = ((RelativeLayout) rootView.findViewById(R.id.layout_hint));
        dialogLayout = ((RelativeLayout) rootView.findViewById(R.id.layout_dialog));

        openView = (OpenLoveFansView) rootView.findViewById(R.id.view_openlovefans);
        headerView = (LoverFansHeaderView) rootView.findViewById(R.id.view_lovefansheaderview);
        fansListView = (LoveFansListView) rootView.findViewById(R.id.view_lovefanslist);
        degreeView = (FansDegreeView) rootView.findViewById(R.id.view_fansdegree);
        taskView = (FansTaskView) rootView.findViewById(R.id.view_fanstask);
        groupStatusView = (FansGropStatusView) rootView.findViewById(R.id.view_fansgroupstatus);
        honorView = (FansHonorView) rootView.findViewById(R.id.view_fanshonor);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.layout_refresh);
        scrollView = (ListenerScrollView) rootView.findViewById(R.id.slv);

        titleLayout = ((RelativeLayout) rootView.findViewById(R.id.layout_title));
        backButton = (ImageView) rootView.findViewById(R.id.ib_back_title);
        helpButton = (ImageView) rootView.findViewById(R.id.ib_help_title);

        // Both setIsAnchor(1) and the 1 later passed to setBean put the header in the owner's view
        // of the group.
        headerView.setIsAnchor(1);
        headerView.setTitle("我的真爱粉丝团");

        knowText.setSelected(true);
        openView.setHeadGone();
    }

    @Override
    protected void initView() {
        // With no group, the open-group view replaces the content; the load still runs so a 400
        // reply can fill in the open view's progress.
        if(hasGroup==0){
            openView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        loadData();
    }

    @Override
    protected void initData() {
        if(MemberBean.getInstance().getGroup()!=null){
            hasGroup = MemberBean.getInstance().getGroup().getHasGroup();
        }
        clickListener = new ClickListener();
    }

    @Override
    protected void setListener() {
        faqText.setOnClickListener(clickListener);
        faq2Text.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        knowText.setOnClickListener(clickListener);
        dialogLayout.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
        // The header has its own back button as well as the compact title bar's, and both route to
        // actionListener.onBack.
        headerView.setEditGroupListener(new LoverFansHeaderView.EditGroupListener() {
            @Override
            public void onEditNameClick() {
                editGroupName();
            }

            @Override
            public void onBackClick() {
                if(actionListener!=null)
                    actionListener.onBack();
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }

            // Refresh is allowed only when the scroll view is at its top. Below API 14 getScrollY
            // is checked as well, so either a positive offset or upward scrollability blocks the
            // pull.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if(android.os.Build.VERSION.SDK_INT < 14){
                    if (ViewCompat.canScrollVertically(scrollView, -1)||scrollView.getScrollY()>0) {
                        return false;
                    } else {
                        return true;
                    }
                }else{
                    if (ViewCompat.canScrollVertically(scrollView, -1)){
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        });

        scrollView.setScrollListener(new ListenerScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Saved before updating the title so that onStart can replay the same offset.
                scrollY = t;
                updateTitleVisibility(t);
            }
        });

    }

    /**
     * The member id is sent as a string; the reply comes back through onFinish on this anonymous
     * request.
     */
    private void loadData(){
        new LoveFansRequest(){

            @Override
            public void onFinish(boolean b, String s, Object o) {
                handleResult(b, s, (LoveFansBean) o);
            }

            public void handleResult(boolean b, String s, LoveFansBean loveFansBean) {
                // Ends the pull-to-refresh spinner whichever way the request turns out, since the
                // same method serves both the first load and a refresh.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.refreshComplete();
                }
                // The bean is stored even when the request fails, so later calls such as
                // editGroupName see the latest reply.
                MineTrueLoveFragment.this.loveFansBean = loveFansBean;
                if (b){
                    if(hasGroup==1){
                        refreshView();
                    }
                }else{
                    // A result code of 400 in the response bean is treated as "group not yet
                    // open": its live and needed times go to the open view instead of a toast with
                    // the message.
                    if(this.responseBean!=null&&this.responseBean.getResult()==400){
                        openView.setIsComplete(loveFansBean.getLiveTime(), loveFansBean.getNeedTime());
                    }else{
                        ToastUtil.showToast(MineTrueLoveFragment.this.context,s);
                    }
                }
            }
        }.request(MemberBean.getInstance().getMemberid() + "", "1");
    }

    /**
     * Does nothing until a bean has arrived. Status "-2" swaps the normal panels for the
     * group-status view. Statuses "1", "-1" and "-2" each show the hint bar with their own text,
     * and any other status hides it.
     */
    private void refreshView(){
        if(loveFansBean!=null){
            headerView.setBean(loveFansBean,1);
            fansListView.setBean(loveFansBean);
            if(loveFansBean.getLoveFansGroupBean().getStatus().equals("-2")){
                groupStatusView.setBean(loveFansBean);
                groupStatusView.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
            }else{
                degreeView.setBean(loveFansBean);
                honorView.setBean(loveFansBean);
                honorView.refresh();
                taskView.setBean(loveFansBean);
                normalLayout.setVisibility(View.VISIBLE);
                groupStatusView.setVisibility(View.GONE);
            }

            // This status check runs separately from the one above, so a "-2" group gets both the
            // status panel and the hint bar.
            if(loveFansBean.getLoveFansGroupBean().getStatus().equals("1")){
                faqText.setText("上月未完成直播任务哦 ");
                hintLayout.setVisibility(View.VISIBLE);
            }else if(loveFansBean.getLoveFansGroupBean().getStatus().equals("-1")){
                faqText.setText("本月不完成直播任务,真爱团将变为非活跃状态哦 ");
                hintLayout.setVisibility(View.VISIBLE);
            }else if(loveFansBean.getLoveFansGroupBean().getStatus().equals("-2")){
                faqText.setText("连续未完成直播任务,真爱团已变为非活跃状态哦 ");
                hintLayout.setVisibility(View.VISIBLE);
            }else{
                hintLayout.setVisibility(View.GONE);
            }

            // checkMonthFlag is evaluated only when the status is "-1", because of the
            // short-circuit. So the month flag is written only on a load that actually shows the
            // dialog.
            if(loveFansBean.getLoveFansGroupBean().getStatus().equals("-1")&&checkMonthFlag()){
                showDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 546 is the request code editGroupName passes, so a successful rename reloads the page
        // and shows the new name.
        if(requestCode == 546 && resultCode == Activity.RESULT_OK){
            loadData();
        }
    }

    private void showFaq(){
        // Reads the group URL map that ApiConfigRequest has stored. The "group_faq" entry is a
        // path that is appended to the framework's base URL and path before it is opened in
        // WebActivity.
        Map MAPurls = ApiConfigRequest.loadGroupUrls(context);
        String faqUrl = (String) MAPurls.get("group_faq");
        if (TextUtils.isEmpty(faqUrl)) {
            ToastUtil.showToast(context, "");
        } else {
            faqUrl = FrameworkConfig.baseUrl + FrameworkConfig.urlPath + faqUrl;
            Intent i = new Intent(context, WebActivity.class);
            i.putExtra("url", faqUrl);
            context.startActivity(i);
        }
    }

    private void hideHint(){
        hintLayout.setVisibility(View.GONE);
    }

    private void editGroupName(){
        Intent intent = new Intent(context, LoveFansEditNickActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("anchor_id", MemberBean.getInstance().getMemberid());
        // The rename screen gets a limit of 6 characters and, when a bean is loaded, the current
        // group name as its starting value.
        intent.putExtra("maxLength", 6);
        intent.putExtra("hint", "");
        if(loveFansBean!=null&&loveFansBean.getLoveFansGroupBean()!=null){
            intent.putExtra("value", loveFansBean.getLoveFansGroupBean().getGroupName());
        }
        startActivityForResult(intent, 546);
    }

    private void dismissDialog(){
        // Fades the dialog out over 200 ms. Clicks are turned off at the start so a second tap
        // cannot fire during the fade, and the view is set to GONE at the end so it stops covering
        // the page.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(dialogLayout,"alpha",1f,0f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dialogLayout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dialogLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(200).start();
    }

    /**
     * Returns true once per calendar month and records the month in private preferences at the
     * same time. The key is the year followed by the zero-based Calendar month, so January 2023
     * gives "20230" and December gives "202311". A second call in the same month finds the stored
     * key and returns false.
     */
    private boolean checkMonthFlag() {
        boolean isTheMonth = false;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        String flag = "" + currentYear + currentMonth;
        SharedPreferences sp = context.getSharedPreferences("FLAG_GET_MONTH", Activity.MODE_PRIVATE);
        if (!flag.equals(sp.getString("FLAG_GET_MONTH", ""))) {
            isTheMonth = true;
            SharedPreferences.Editor e = sp.edit();
            e.putString("FLAG_GET_MONTH", "" + flag);
            // commit writes synchronously, so the flag is saved before the dialog decision is
            // acted on.
            e.commit();
        }
        return isTheMonth;
    }

    private void showDialog(){
        hintDialogText.setText("主播连续3月未完成直播任务，真爱团将变为非活跃状态。非活跃状态的真爱团将不能提升自己的魅力值，但当前魅力值等都将保留。多多直播让你的真爱团保持活跃吧!");
        // The layout is made visible and clickable when the fade-in starts, so it covers the page
        // and can take the dismiss tap right away.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(dialogLayout,"alpha",0f,1f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dialogLayout.setVisibility(View.VISIBLE);
                dialogLayout.setClickable(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(200).start();
    }

    /**
     * One listener serves every clickable view in the layout and dispatches on the view id. The
     * help icon and the hint text both open the FAQ. tv_faq2 opens the FAQ and also fades the
     * dialog out, while the "know" text or a tap on the dialog background only fades it out.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.tv_faq||v.getId()==R.id.ib_help_title){
                showFaq();
            }else if(v.getId()==R.id.iv_close){
                hideHint();
            }else if(v.getId()==R.id.tv_faq2){
                showFaq();
                dismissDialog();
            }else if(v.getId()==R.id.tv_know||v.getId()==R.id.layout_dialog){
                dismissDialog();
            }else if(v.getId()==R.id.ib_back_title){
                if(actionListener!=null)
                    actionListener.onBack();
            }
        }
    }

    /**
     * Past 200 pixels of scroll the compact title bar is shown; at or below that it is hidden. The
     * listener is told on every call, not only when the visibility changes.
     */
    private void updateTitleVisibility(int scrollY){
            if(scrollY>200){
                if(titleLayout.getVisibility() == View.GONE){
                    titleLayout.setVisibility(View.VISIBLE);
                }
                if(actionListener!=null)
                    actionListener.onTitleShown();
            }else{
                if(titleLayout.getVisibility() == View.VISIBLE){
                    titleLayout.setVisibility(View.GONE);
                }
                if(actionListener!=null)
                    actionListener.onTitleHidden();
            }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTitleVisibility(scrollY);
    }
}
