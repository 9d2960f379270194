/*
 * Shows each blocked member as a row with avatar, nickname and divider, and lets the user open
 * that member's profile or lift the block. createHolder and bindHolder hand off to typed helpers
 * that inflate item_black_list and fill a BlackListViewHolder from the BlackListBean at that
 * position. Tapping the cancel button sends a CancelBlackRequest. Only on success is the bean
 * removed, the list redrawn, a toast shown and itemClickListener called with a null view, so a
 * registered owner hears about each removal.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.api.member.CancelBlackRequest;
import com.yixia.live.bean.BlackListBean;
import com.yixia.privatechat.biz.DaoBiz;

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public class BlackListAdapter extends BaseRecyclerAdapter {

    /**
     * Used both to inflate rows and to start MemberInfoActivity from openMemberInfo.
     */
    private Context context;

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns holders built by createViewHolder.
        bindBlackItem((BlackListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public BlackListViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_black_list, null);
        return new BlackListViewHolder(view);
    }

    public void bindBlackItem(final BlackListViewHolder holder, final int position) {
        final BlackListBean bean = (BlackListBean) getItem(position);

        // An empty or null avatar clears the image instead of leaving it alone, so a recycled
        // holder never keeps the previous member's picture.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            holder.headerImage.setImageURI(Uri.parse(bean.getAvatar()));
        } else {
            holder.headerImage.setImageURI((Uri) null);
        }
        holder.nicknameView.setText(bean.getNickname());
        holder.cancelButton.setSelected(true);

        // Only the last data row hides its divider, and INVISIBLE keeps the row height unchanged.
        // With 4 items, position 3 hides it and positions 0 to 2 show it.
        if (position == getDataCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so they capture this row's bean, not the one a
        // recycled holder showed before.
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberInfo(bean.getMemberid());
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CancelBlackRequest() {
                    @Override
                    public void onFinish(boolean isok, String error, Object object) {
                        // The generic callback result is cast to the map type and routed to
                        // onCancelResult, where the row is updated.
                        Map<Long, Integer> map = (Map<Long, Integer>) object;
                        onCancelResult(isok, error, map);
                    }

                    @Override
                    public void onCancelResult(boolean isok, String error, Map<Long, Integer> map) {
                        super.onCancelResult(isok, error, map);
                        if (isok) {
                            // The index is looked up from the captured bean rather than from
                            // position, because earlier removals may have shifted the rows since
                            // this bind.
                            removeItem(getItems().indexOf(bean));
                            // A full refresh rebinds every row, so the new last row gets its
                            // divider hidden.
                            notifyDataSetChanged();
                            ToastUtil.show(DaoBiz.mContext, "已移出黑名单");
                            if (BlackListAdapter.this.itemClickListener != null) {
                                // A null view is passed, so the registered listener must not rely
                                // on its argument.
                                BlackListAdapter.this.itemClickListener.onClick(null);
                            }
                        } else {
                            ToastUtil.show(DaoBiz.mContext, error);
                        }
                    }
                }.cancelBlack(bean.getMemberid());
            }
        });
    }

    public View.OnClickListener itemClickListener;

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void openMemberInfo(long memberId) {
        MemberBean memberBean = new MemberBean();
        // Only the member id is filled in, and MemberInfoActivity receives it under the "bean"
        // extra.
        memberBean.setMemberid(memberId);
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("bean", memberBean);
        context.startActivity(intent);
    }

    class BlackListViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView headerImage;
        private TextView nicknameView;
        private Button cancelButton;
        private View dividerView;

        public BlackListViewHolder(View itemView) {
            super(itemView);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nicknameView = (TextView) itemView.findViewById(R.id.blacklist_nickname_txt);
            cancelButton = (Button) itemView.findViewById(R.id.cancle_black_list_btn);
            dividerView = itemView.findViewById(R.id.item_divider_line);
        }
    }

}
