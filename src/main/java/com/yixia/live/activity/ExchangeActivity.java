/*
 * Screen that swaps diamonds for gold coins. initData builds the adapter and calls loadList, which
 * fills in the balance and replaces the list of exchange tiers. setListener routes a tap on a tier
 * to confirmExchange. The dialog's confirm button calls exchange. On success, exchange rewrites
 * the balance from the server response and posts an EventBusWalletBean on the default EventBus, so
 * other subscribers can update their wallet figures. setListener uses adapter, so the adapter must
 * already have been created in initData.
 */
package com.yixia.live.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.ExchangeAdapter;
import com.yixia.live.bean.ExchangeBean;
import com.yixia.live.bean.ExchangeListBean;
import com.yixia.live.bean.ExchangedBean;
import com.yixia.live.cash.ExchangeGoldRequest;
import com.yixia.live.cash.ExchangeListRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.util.DeviceUtil;

/**
 * 钻石兑换金币：列出兑换档位，点击确认后兑换，成功后刷新余额并通知钱包
 */
public class ExchangeActivity extends AppBaseActivity {

    /**
     * Balance label, written by loadList and again by each successful exchange.
     */
    private TextView diamondSumView;
    private RecyclerView recyclerView;
    private ExchangeAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange;
    }

    @Override
    protected String setTitle() {
        return "兑换金币";
    }

    @Override
    protected void findView() {
        diamondSumView = (TextView) findViewById(R.id.exchange_diamond_sum);
        recyclerView = (RecyclerView) findViewById(R.id.exchange_list);
    }

    @Override
    protected boolean initData() {
        // The header may be absent, so the back button is only set when mHeadView exists.
        if (mHeadView != null) {
            mHeadView.setLeftButton(R.drawable.btn_back);
        }
        adapter = new ExchangeAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        loadList();
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null item is ignored, so the tap does nothing.
                ExchangeListBean item = (ExchangeListBean) adapter.getItem(position);
                if (item != null) {
                    confirmExchange(item);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void loadList() {
        new ExchangeListRequest() {
            @Override
            public void onListResult(boolean success, String msg, ExchangeBean exchangeBean) {
                if (success && exchangeBean != null) {
                    // A null diamond sum is shown as 0. Without the check, the unboxing into the
                    // long parameter would throw.
                    showDiamondSum(exchangeBean.getDiamondsum() == null ? 0 : exchangeBean.getDiamondsum());
                    // clear and then addAll replaces the tiers, so a reload never duplicates rows.
                    // One notifyDataSetChanged covers both steps.
                    adapter.clear();
                    if (exchangeBean.getExchangeListBean() != null) {
                        adapter.addAll(exchangeBean.getExchangeListBean());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Both a failed request and a null body land here and show the server's
                    // message.
                    ToastUtil.show(context, msg);
                }
            }
        }.requestList(MemberBean.getInstance().getMemberid(), DeviceUtil.getDeviceInfo(getApplicationContext()));
    }

    private void showDiamondSum(long diamonds) {
        // For example, 120 gives "钻石余额：120".
        diamondSumView.setText(String.format(Locale.CHINA, "钻石余额：%d", diamonds));
    }

    private void confirmExchange(final ExchangeListBean item) {
        // The negative button has no listener, so "取消" only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(String.format(Locale.CHINA, "确定用%d钻石兑换%d金币吗？", item.getDiamond(), item.getGoldcoin()))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exchange(item);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void exchange(ExchangeListBean item) {
        new ExchangeGoldRequest() {
            @Override
            public void onExchangeResult(boolean success, String msg, ExchangedBean bean) {
                if (success && bean != null) {
                    ToastUtil.show(context, "兑换成功");
                    // The balance comes from the server reply rather than being computed locally.
                    // The tier list is not reloaded.
                    showDiamondSum(bean.getDiamond());
                    // The (long) cast drops any fractional part of the total cash before it is
                    // posted.
                    EventBus.getDefault().post(new EventBusWalletBean(bean.getDiamond(), bean.getGoldcoin(), (long) bean.getTotalcash()));
                } else {
                    ToastUtil.show(context, msg);
                }
            }
        }.requestExchange(MemberBean.getInstance().getMemberid(), item.getId(), DeviceUtil.getDeviceInfo(getApplicationContext()));
    }
}
