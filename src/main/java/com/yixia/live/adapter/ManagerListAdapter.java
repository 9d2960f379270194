/*
 * Lists room controllers as SearchBean rows, each with ID, avatar, nickname, level, gender icon,
 * VIP mark and a button to revoke the role. Tapping the button opens a confirm dialog, and
 * confirming sends a cancel-control request for that member. On success the row is removed, the
 * list redrawn and the abstract onManagerChanged hook called so the owner can react. The
 * NoMoreRecyclerAdapter base supplies the items and calls onCreateItemHolder and onBindItem.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.bean.SearchBean;

import tv.garvoza.base.view.ConfirmDialog;
import tv.garvoza.play.request.CancelControlRequest;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelBadgeHelper;

public abstract class ManagerListAdapter extends NoMoreRecyclerAdapter {
    /**
     * Used for inflating rows, level badges, the dialog and error toasts.
     */
    private Context context;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindItem((ManagerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public ManagerListAdapter(Context context) {
        this.context = context;
    }

    public ManagerViewHolder createViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied.
        return new ManagerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manager, null));
    }

    public void bindItem(ManagerViewHolder holder, final int position) {
        // Every field reads getItem(position) again and casts it to SearchBean, so every item must
        // be a SearchBean.
        holder.idView.setText("ID:" + ((SearchBean) getItem(position)).getMemberid());
        holder.headView.setImageURI(Uri.parse(((SearchBean) getItem(position)).getAvatar()));
        holder.nickView.setText(((SearchBean) getItem(position)).getNickname());
        LevelBadgeHelper.setLevel(((SearchBean) getItem(position)).getLevel() , holder.levelView, context);

        // Sex 1 shows the boy icon and 2 the girl icon; any other value hides the view, which also
        // clears what a recycled row showed.
        if (((SearchBean) getItem(position)).getSex() == 1) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setImageResource(R.drawable.gender_boy_imv);
        } else if (((SearchBean) getItem(position)).getSex() == 2) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setImageResource(R.drawable.gender_girl_imv);
        } else {
            holder.sexView.setVisibility(View.GONE);
        }

        CelebrityViewUtil.setCelebrityVip(holder.vipView, ((SearchBean) getItem(position)).getYtypevt());
        // The button is always shown selected.
        holder.managerButton.setSelected(true);

        holder.managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read at click time, using the position captured when the row was
                // bound.
                showCancelDialog(holder.managerButton, (SearchBean) getItem(position), position);
            }
        });
    }

    private void showCancelDialog(final Button manageButton, final SearchBean bean, final int position) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void onConfirm() {
                // Either choice dismisses the dialog first; only confirm goes on to the request.
                dismiss();
                //  1.取消管理员，关闭
                cancelManager(manageButton, bean,position);
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        dialog.show();
        dialog.setMessage("是否取消TA的场控权限");
    }

    /**
     * 取消管理员
     */
    private void cancelManager(final Button manageButton, final SearchBean bean, final int position) {
        // On success: remove the row that now holds the bean, redraw the whole list, then call
        // onManagerChanged. On failure: show the server error as a toast.
        new CancelControlRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errObject, String rsObject) {
                // The base request's own onFinish runs before the adapter reacts.
                super.onFinish(isSuccess, errObject, rsObject);
                if (isSuccess) {
                    // indexOf is used because the position captured at bind time may be stale
                    // after earlier removals.
                    removeItem(getItems().indexOf(bean));
                    // A full redraw rebinds the other rows, so the positions captured in their
                    // click listeners match the shortened list.
                    ManagerListAdapter.this.notifyDataSetChanged();
                    onManagerChanged();
                } else {
                    ToastUtil.show(context, errObject);
                }
            }
        }
        .cancelControl(bean.getMemberid() + "","");
    }

    /**
     * Called from the request callback after each successful removal, once the list has been
     * redrawn.
     */
    public abstract void onManagerChanged();

    /**
     * Holds the views for one row; it sets no listeners itself, because binding does that.
     */
    class ManagerViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView headView;//用户头像
        private TextView nickView;//昵称
        private TextView idView;//用户ID
        private TextView levelView;//用户等级
        private ImageView sexView;//用户性别
        private ImageView vipView;//明星认证
        private Button managerButton;

        public ManagerViewHolder(View view) {
            super(view);
            nickView = (TextView) view.findViewById(R.id.tv_nick);
            idView = (TextView) view.findViewById(R.id.tv_id);
            levelView = (TextView) view.findViewById(R.id.iv_level);
            sexView = (ImageView) view.findViewById(R.id.iv_sex);
            headView = (SimpleDraweeView) view.findViewById(R.id.iv_head);
            managerButton = (Button) view.findViewById(R.id.btn_manager);
            vipView = (ImageView) view.findViewById(R.id.celebrity_vip);
        }
    }
}
