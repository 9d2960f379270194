/*
 * Shows treasure tasks as rows, each with an icon, a name, a diamond text and a claim button.
 * State values 0, 1 and 2 pick three button images, and 2 is the state a successful claim sets.
 * Only rows in state 1 get a click listener. A tap sends an open request for the task's level; on
 * success the task becomes state 2, a reward dialog appears, the new wallet totals are posted on
 * EventBus and the list is redrawn. The row count comes from the messages list, while bound tasks
 * come from the base adapter's getItem, so both must hold the same tasks in the same order.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.OpenTreasureRequest;
import com.yixia.live.bean.MessageDataBean;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.view.RewardDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.DeviceUtil;

public class TreasureTaskAdapter extends BaseRecyclerAdapter {
    /**
     * Only the size of this list is read here, and it sets getItemCount.
     */
    private ArrayList<MessageDataBean> messages;
    private Context context;

    public TreasureTaskAdapter(Context context, ArrayList<MessageDataBean> messages){
        this.context = context;
        this.messages = messages;
    }

    public class TreasureTaskHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView icon;
        private ImageButton getButton;
        private TextView nameView, diamondCount;
        View dividerLine;
        public TreasureTaskHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.box_type);
            getButton = (ImageButton) itemView.findViewById(R.id.get_btn);
            nameView = (TextView) itemView.findViewById(R.id.box_name);
            diamondCount = (TextView) itemView.findViewById(R.id.diamond_count);
            dividerLine = itemView.findViewById(R.id.item_divider_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(TreasureTaskHolder.this,v);
                }
            });
        }

    }

    public TreasureTaskHolder createHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.item_treasure_task, null);
        TreasureTaskHolder holder = new TreasureTaskHolder(view);
        return holder;
    }

    public void bindTask(final TreasureTaskHolder holder, int position){
        final MessageDataBean task = (MessageDataBean) getItem(position);
        holder.diamondCount.setText(task.getComment());
        holder.nameView.setText(task.getName());
        // The icon is set only when the url is non-empty. A recycled row whose task has no url
        // therefore keeps the previous row's icon.
        if(StringUtils.isNotEmpty(task.getUrl())){
            holder.icon.setImageURI(Uri.parse(task.getUrl()));
        }
        if(task.getState() == 0){
            holder.getButton.setImageResource(R.drawable.undone);
        }else if(task.getState() == 1){
            holder.getButton.setImageResource(R.drawable.can_get);
        }else if(task.getState() == 2){
            holder.getButton.setImageResource(R.drawable.already_get);
        }

        if(position == getDataCount() -1 ){
            holder.dividerLine.setVisibility(View.INVISIBLE);
        }else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        // Only claimable tasks get a listener. All other states clear it, so a recycled holder
        // cannot keep the claim action of an earlier row.
        if(task.getState() == 1){
            holder.getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last row, judged by getItemCount, goes through claimFinalReward and all
                    // other rows through claimReward. In both branches the button switches to the
                    // claimed image and stops taking clicks immediately, before the request
                    // answers, which blocks repeated taps.
                    if(position == getItemCount() - 1){
                        claimFinalReward(task);
                        holder.getButton.setImageResource(R.drawable.already_get);
                        holder.getButton.setClickable(false);
                    }else {
                        claimReward(task);
                        holder.getButton.setImageResource(R.drawable.already_get);
                        holder.getButton.setClickable(false);
                    }
                }
            });
        }else {
            holder.getButton.setOnClickListener(null);
        }
    }

    /**
     * Sends the open request with the member id, the task's level id and the device id. On
     * success, state 2 makes the next bind draw the claimed image with no listener. The dialog
     * shows the task's start value, and EventBusWalletBean carries diamond, goldcoin and
     * totalcash. notifyDataSetChanged runs on both outcomes. On failure the task is still state 1,
     * so the rebind restores the claimable image, and setOnClickListener makes the button
     * clickable again.
     */
    public void claimReward(final MessageDataBean task){
        new OpenTreasureRequest() {
            @Override
            public void onFinish(boolean result, String error, Object object) {
                // Casts the result object to WalletBean before handing it on; the bean is read
                // only when result is true.
                handleResult(result, error, (WalletBean) object);
            }

            @Override
            public void handleResult (boolean result, String error, WalletBean bean){
                if (result) {
                    task.setState(2);
                    RewardDialog dialog = new RewardDialog(context, task.getStart() + "", "");
                    dialog.show();
                    EventBus.getDefault().post(new EventBusWalletBean(bean.getDiamond(), bean.getGoldcoin(), bean.getTotalcash()));
                } else {
                    ToastUtil.show(context, "");
                }
                notifyDataSetChanged();
            }
        }.requestOpen(MemberBean.getInstance().getMemberid(), task.getLevelid(), DeviceUtil.getDeviceId(context));
    }

    /**
     * Uses the same request and the same result handling as claimReward. The two differ only in
     * which branch of bindTask calls them.
     */
    public void claimFinalReward(final MessageDataBean task){
        new OpenTreasureRequest() {
            @Override
            public void onFinish(boolean result, String error, Object object) {
                handleResult(result, error, (WalletBean) object);
            }

            @Override
            public void handleResult (boolean result, String error, WalletBean bean){
                if (result) {
                    task.setState(2);
                    RewardDialog dialog = new RewardDialog(context, task.getStart() + "", "");
                    dialog.show();
                    EventBus.getDefault().post(new EventBusWalletBean(bean.getDiamond(), bean.getGoldcoin(), bean.getTotalcash()));
                } else {
                    ToastUtil.show(context, "");
                }
                notifyDataSetChanged();
            }
        }.requestOpen(MemberBean.getInstance().getMemberid(), task.getLevelid(), DeviceUtil.getDeviceId(context));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindTask((TreasureTaskHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }
}
