/*
 * Lists the fan groups the user belongs to, with pull-to-refresh, an empty-state hint, a FAQ page
 * link and a back action passed on to a host listener. loadAnchors runs once from findView, again
 * on pull-to-refresh, and again when a FollowEventBean event arrives. Each run replaces the list
 * and keeps the last non-empty response in anchorBean, which the renew action needs for its
 * product id. Row clicks either open the group's fans screen, start the renewal payment, or toggle
 * which group's medal is worn, and the toggle keeps at most one row marked as default.
 */
package com.yixia.live.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.LoveAnchorAdapter2;
import com.yixia.live.activity.LoveFansPayActivity;
import com.yixia.live.api.GroupListRequest;
import com.yixia.live.api.SetDefaultGroupRequest;
import com.yixia.live.utils.third.UmengUtil;
import com.valvivio.framework.FrameworkConfig;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.activity.LoverFansActivity;
import tv.garvoza.play.bean.LoveAnchorBean;
import tv.garvoza.play.bean.LoveAnchorItemBean;
import tv.garvoza.play.request.ApiConfigRequest;

public class LoverAnchorListFragment extends BaseFragment {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoveAnchorAdapter2 adapter;
    private LinearLayout hintLayout;
    private ImageView backButton, helpButton;
    private ActionListener listener;
    /**
     * Last non-empty group-list response; stays null until one arrives, and item clicks are
     * ignored while it is null.
     */
    private LoveAnchorBean anchorBean;

    /**
     * Host callbacks: onBackClick when the back button is tapped, onShow each time the fragment
     * starts.
     */
    public interface ActionListener {

        void onBackClick();

        void onShow();

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_lover_list;
    }

    @Override
    protected void initData() {
        adapter = new LoveAnchorAdapter2(context);
        // The list is loaded in full by one request, so paging is switched off.
        adapter.setLoadMoreEnabled(false);
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        hintLayout = (LinearLayout) rootView.findViewById(R.id.layout_hint);
        backButton = (ImageView) rootView.findViewById(R.id.ib_back);
        helpButton = (ImageView) rootView.findViewById(R.id.iv_help);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The list is requested here, as soon as the views are bound, not in initView.
        loadAnchors();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        adapter.attachTo(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                if (anchorBean == null) {
                    return;
                }
                if (view.getId() == R.id.parent_layout) {
                    Intent intent = new Intent(context, LoverFansActivity.class);
                    // The anchor id is held as a String and parsed with Long.valueOf for the
                    // extra.
                    intent.putExtra("anchorId", Long.valueOf(adapter.getLoveAnchor(i).getAnchorId()));
                    intent.putExtra("anchorNick",adapter.getLoveAnchor(i).getNickName());
                    intent.putExtra("status", 1);
                    startActivity(intent);
                }
                if (view.getId() == R.id.follow_tv) {
                    // An empty anchor id stops the renew flow before any event is reported or
                    // parsed.
                    if (TextUtils.isEmpty(adapter.getLoveAnchor(i).getAnchorId())) return;
                    UmengUtil.reportToUmengByType(context, "User_FansGroup_Renew", "User_FansGroup_Renew");
                    Intent intent = new Intent(context, LoveFansPayActivity.class);
                    intent.putExtra("sellerid", Long.valueOf(adapter.getLoveAnchor(i).getAnchorId()));
                    // The product id comes from the kept anchorBean's pay config, not from the
                    // tapped row.
                    intent.putExtra("productid", anchorBean.getPayConfigBean().getProductId());
                    intent.putExtra("fansOrNormal", 1);
                    // Request code 1 is passed for the payment screen's result.
                    startActivityForResult(intent, 1);

                }
                if (view.getId() == R.id.selcected_tv) {
                    toggleDefaultMedal(i);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadAnchors();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAQ path is looked up under "group_faq" in the group URL map; if it is
                // empty, a toast is shown instead of opening a page.
                String groupUrl = (String) ApiConfigRequest.loadGroupUrls(context).get("group_faq");
                if (TextUtils.isEmpty(groupUrl)) {
                    ToastUtil.show(context, "");
                } else {
                    String url = FrameworkConfig.BASE_URL + FrameworkConfig.H5_PATH + groupUrl;
                    Intent intent = new Intent();
                    // The web screen is started by a component name in this app's package, not by
                    // class reference.
                    ComponentName componentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    UmengUtil.reportToUmengByType(context, "Audience_FansGroupHalfpage_FAQ", "Audience_FansGroupHalfpage_FAQ");
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
    }

    /**
     * 加载爱豆列表
     */
    private void loadAnchors() {
        new GroupListRequest() {
            @Override
            public void onFinish(boolean success, String message, LoveAnchorBean result) {
                onGroupListResult(success, message, (LoveAnchorBean) result);
            }


            public void onGroupListResult(boolean result, String message, LoveAnchorBean loveAnchorBean) {
                if (refreshLayout.isRefreshing()) {
                    // Stops the pull-to-refresh spinner whether the request succeeded or failed.
                    refreshLayout.refreshComplete();
                }
                // The list is cleared before the result is checked, so a failed or empty response
                // leaves it empty while anchorBean keeps its previous value.
                adapter.clear();
                if (result) {
                    if (loveAnchorBean != null && loveAnchorBean.getList().size() != 0) {
                        anchorBean = loveAnchorBean;
                        List<LoveAnchorItemBean> items = loveAnchorBean.getList();
                        adapter.setItems(items);
                    }

                } else {
                    ToastUtil.show(context, message);
                }
                adapter.notifyDataSetChanged();
                // The hint is shown only when the adapter ends up with no items.
                hintLayout.setVisibility(adapter.getItems() != null && adapter.getItems().size() > 0 ? View.GONE : View.VISIBLE);
            }
        }.requestGroupList("0");
    }


    /**
     * 爱豆徽章开启和关闭
     */
    private void toggleDefaultMedal(final int position) {
        // Reports "cancel medal" if the row is currently the default ("1"), otherwise "wear
        // medal".
        if ("1".equals(adapter.getLoveAnchor(position).getIsDefault())) {
            UmengUtil.reportToUmengByType(context, "User_FansGroup_Cancelmedal", "User_FansGroup_Cancelmedal");
        } else {
            UmengUtil.reportToUmengByType(context, "User_FansGroup_Wearmedal", "User_FansGroup_Wearmedal");
        }
        // Sends the opposite of the row's current flag: "0" to remove a default row's medal, "1"
        // to make a non-default row the default.
        new SetDefaultGroupRequest() {
            @Override
            public void onFinish(boolean success, String message, String result) {
                onSetDefaultResult(success, message, (String) result);
            }

            public void onSetDefaultResult(boolean result, String message, String targetId) {
                if (result) {
                    // The old flag is read before the loop below resets every row to "0".
                    String status = adapter.getLoveAnchor(position).getIsDefault();
                    for (LoveAnchorItemBean loveAnchor : adapter.getItems()) {
                        loveAnchor.setIsDefault("0");
                    }
                    // Example: row 2 is "1" and is tapped; after success all rows are "0". Tapping
                    // row 3 (flag "0") instead leaves row 3 as the only "1".
                    adapter.getLoveAnchor(position).setIsDefault("1".equals(status) ? "0" : "1");
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(context, "" + message);
                }
            }
        }.setDefault(adapter.getLoveAnchor(position).getAnchorId(), "1".equals(adapter.getLoveAnchor(position).getIsDefault()) ? "0" : "1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        // A follow change reloads the whole group list.
        loadAnchors();
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            // Called on every start, so the host is told each time the fragment becomes visible
            // again.
            listener.onShow();
        }
    }
}
