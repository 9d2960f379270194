/*
 * Lists search results for choosing which members act as room controllers, with the search keyword
 * highlighted in nicknames. bindManager fills each row from a SearchBean and labels the control
 * button from iscontrol. Granting goes straight to SetControlRequest after a statistics event.
 * Revoking first shows a ConfirmDialog and runs CancelControlRequest only on confirm. On success,
 * either path updates the button and the bean's iscontrol and posts the bean on the default
 * EventBus for subscribers; on failure only a toast appears.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.bean.SearchBean;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.view.ConfirmDialog;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.CancelControlRequest;
import tv.garvoza.play.request.SetControlRequest;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelBadgeUtil;

public class SearchManagerAdapter extends NoMoreRecyclerAdapter {

    private Context context;
    /**
     * Null or empty turns off highlighting. bindManager reads it on every bind, so setKeyword must
     * come before rows bind for the highlight to show.
     */
    private String keyword;

    /**
     * This constructor leaves context null, and the level badge, statistics, dialog and toasts all
     * take context from this field.
     */
    public SearchManagerAdapter() {

    }

    public SearchManagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindManager((ManagerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public ManagerViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_manager, null);
        ManagerViewHolder holder = new ManagerViewHolder(view);
        return holder;
    }

    public void bindManager(final ManagerViewHolder holder, final int position) {
        final SearchBean bean = (SearchBean) getItem(position);
        // The plain nickname is set first and may be replaced below by a highlighted version.
        holder.nickView.setText(bean.getNickname());                                       //设置昵称
        holder.headerImage.setImageURI(Uri.parse(bean.getAvatar()));//设置头像
        // Shows the member id after "ID:", so id 1024 reads "ID:1024".
        holder.memberIdView.setText("ID:" + ((SearchBean) getItem(position)).getMemberid());

        if (TextUtils.isEmpty(keyword)) {
            holder.nickView.setText(bean.getNickname());
        } else {
            // Only the first occurrence is colored, using an opaque ARGB color. Nickname "abcab"
            // with keyword "ab" gives index 0 and a span over 0 to 2. An empty nickname keeps the
            // text set above.
            String nickname = bean.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(nickname);
                ForegroundColorSpan span = new ForegroundColorSpan(0xffffb71b);
                int index = nickname.indexOf(keyword);
                if (index >= 0) {
                    try {
                        builder.setSpan(span, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.nickView.setText(builder);
                    } catch (Exception e) {
                        holder.nickView.setText(bean.getNickname());
                    }
                } else {
                    holder.nickView.setText(bean.getNickname());
                }
            }
        }
        CelebrityViewUtil.hideBadge(holder.celebrityVipView, ((SearchBean) getItem(position)).getYtypevt());
        LevelBadgeUtil.setLevel(((SearchBean) getItem(position)).getLevel(), holder.levelView, context);

        // Sex 1 shows the boy icon, 2 shows the girl icon, and any other value hides the icon.
        if (((SearchBean) getItem(position)).getSex() == 1) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setImageResource(R.drawable.gender_boy_imv);
        } else if (((SearchBean) getItem(position)).getSex() == 2) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setImageResource(R.drawable.gender_girl_imv);
        } else {
            holder.sexView.setVisibility(View.GONE);
        }
        // iscontrol 1 means the member already controls, so the button is unselected and offers
        // cancelling. Any other value offers granting.
        if (((SearchBean) getItem(position)).getIscontrol() == 1) {
            holder.controlButton.setSelected(false);
            holder.controlButton.setText("取消场控");
        } else {
            holder.controlButton.setSelected(true);
            holder.controlButton.setText("设为场控");
        }
        holder.controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again when tapped, so a flag changed by a finished request
                // decides between the confirm dialog and granting.
                if (((SearchBean) getItem(position)).getIscontrol() == 1) {
                    showCancelControlDialog(holder.controlButton, ((SearchBean) getItem(position)));
                } else {
                    // Only granting records the publish_control event; revoking records nothing
                    // here.
                    StatisticsReporter.onEvent(context, "publish_control", "publish_control");
                    setControl(holder.controlButton, ((SearchBean) getItem(position)));
                }
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void showCancelControlDialog(final Button button, final SearchBean bean) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before the request starts. Cancel only dismisses and
                // does not touch the button or bean.
                dismiss();
                cancelControl(button, bean);
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
        dialog.setMessage("是否取消TA的场控权限");
    }

    /**
     * On success this updates the button and the bean, then passes the bean to EventBus.getDefault().d. On
     * failure only the toast is shown and nothing else changes.
     */
    private void setControl(final Button button, final SearchBean bean) {
        new SetControlRequest() {
            @Override
            public void onFinish(boolean isok, String error, Object obj) {
                // The untyped callback casts its result and calls the map overload, which holds
                // the success handling.
                onFinish(isok, error, (Map<Long, Integer>) obj);
            }

            @Override
            public void onFinish(boolean isok, String msg, Map<Long, Integer> object) {
                super.onFinish(isok, msg, object);
                if (isok) {
                    // These changes last until the row is bound again, when bindManager resets
                    // selection and text from iscontrol.
                    button.setSelected(false);
                    bean.setIscontrol(1);
                    button.setText("取消设置");
                    button.setTextColor(0xffa5a5a5);
                    // The bean is posted after iscontrol is set, so subscribers see the new value.
                    EventBus.getDefault().post(bean);
                } else {
                    ToastUtil.show(context, msg);
                }
            }
        }.setControl(bean.getMemberid() + "", "");
    }

    private void cancelControl(final Button button, final SearchBean bean) {
        new CancelControlRequest() {

            @Override
            public void onFinish(boolean isok, String error, String obj) {
                // The untyped callback forwards to onCancelControlResult, where the button and
                // bean are updated.
                onCancelControlResult(isok, error, (String) obj);
            }

            @Override
            public void onCancelControlResult(boolean isok, String error, String msg) {
                super.onCancelControlResult(isok, error, msg);
                if (isok) {
                    // Mirrors the granting path: the button becomes selected again and iscontrol
                    // goes back to 0 before the bean is posted.
                    button.setSelected(true);
                    bean.setIscontrol(0);
                    button.setText("设为场控");
                    button.setTextColor(0xfff9743a);
                    EventBus.getDefault().post(bean);
                } else {
                    ToastUtil.show(context, error);
                }
            }
        }.cancelControl(bean.getMemberid() + "", "");
    }

    class ManagerViewHolder extends RecyclerView.ViewHolder {
        private TextView nickView;
        private TextView memberIdView;
        private TextView levelView;
        private ImageView sexView;
        private SimpleDraweeView headerImage;
        private Button controlButton;
        private ImageView celebrityVipView;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            memberIdView = (TextView) itemView.findViewById(R.id.tv_id);
            levelView = (TextView) itemView.findViewById(R.id.iv_level);
            sexView = (ImageView) itemView.findViewById(R.id.iv_sex);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
            controlButton = (Button) itemView.findViewById(R.id.btn_manager);
            celebrityVipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
        }
    }

}
