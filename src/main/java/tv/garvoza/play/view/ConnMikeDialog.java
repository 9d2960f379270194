/*
 * A bottom panel for co-hosting requests. initView builds a vertical panel with a title, a list of
 * member names and one button, and every button click is passed to the listener as index 0. The
 * connection state is a static field shared by all instances, so it outlives any single dialog.
 * Callers set it with setConnMikeState before the view is built, or before calling setApplyMike or
 * setCancleApplyMike, which pick the title and button text from it. removeMember is the host-side
 * path: it edits the given list in place and redraws the names and the count.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import tv.garvoza.play.bean.RoomMemberBean;

/**
 * 连麦面板：观众申请/取消连麦，主播看申请的人
 */
public class ConnMikeDialog extends BaseDialogView {

    /** 没有连麦 */
    public static final int STATE_NONE = 0;
    /** 申请中 */
    public static final int STATE_APPLYING = 1;
    /** 连麦中 */
    public static final int STATE_CONNECTED = 2;

    /**
     * 点按钮，index 0 为申请/取消
     */
    public interface ConnMikeListener {
        void onClick(int index);
    }

    /**
     * Static, so every instance and every caller read one value. It is meant to hold a STATE_
     * constant, but setConnMikeState stores whatever int it is given.
     */
    private static int connMikeState = STATE_NONE;

    private TextView titleView;
    private Button applyButton;
    private LinearLayout memberLayout;
    /**
     * Stays null until setListener is called, and button clicks before that are dropped.
     */
    private ConnMikeListener listener;

    public ConnMikeDialog(Context context) {
        super(context);
    }

    public static int getConnMikeState() {
        return connMikeState;
    }

    public static void setConnMikeState(int state) {
        connMikeState = state;
    }

    @Override
    protected void initView(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels by hand. For example, a density of 3.0 gives 48 px of padding on
        // each side.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        panel.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        panel.addView(titleView);
        memberLayout = new LinearLayout(context);
        memberLayout.setOrientation(LinearLayout.VERTICAL);
        panel.addView(memberLayout);
        applyButton = new Button(context);
        // The same index is sent whether the label reads apply, cancel or end, so the index alone
        // does not say which label was showing.
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(0);
                }
            }
        });
        panel.addView(applyButton);
        // The panel fills the width and is gravity-aligned to the bottom. Making this view
        // clickable lets it consume taps so they do not reach views behind it.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setClickable(true);
        // Any state other than STATE_NONE, including ints outside the constants, gets the waiting
        // or connected wording.
        if (connMikeState == STATE_NONE) {
            setApplyMike();
        } else {
            setCancleApplyMike();
        }
    }

    public void setListener(ConnMikeListener listener) {
        this.listener = listener;
    }

    /**
     * 未申请：显示"申请连线"
     */
    public void setApplyMike() {
        titleView.setText("和主播连线");
        applyButton.setText("申请连线");
    }

    /**
     * 已申请：显示"取消申请"
     */
    public void setCancleApplyMike() {
        // Reads the static state each time it is called. STATE_CONNECTED gives the in-call title
        // and the end button, and any other value gives the waiting title and the cancel button.
        // It needs the views created in initView.
        titleView.setText(connMikeState == STATE_CONNECTED ? "连线中" : "等待主播接受");
        applyButton.setText(connMikeState == STATE_CONNECTED ? "结束连线" : "取消申请");
    }

    /**
     * 主播端：从申请列表去掉一个人并刷新
     */
    public void removeMember(List<RoomMemberBean> members, long memberId) {
        // Removes every entry with a matching id, not just the first. The caller's list is changed
        // in place, so it must support Iterator.remove; an unmodifiable list would throw here.
        for (Iterator<RoomMemberBean> it = members.iterator(); it.hasNext(); ) {
            if (it.next().getMemberid() == memberId) {
                it.remove();
            }
        }
        // Rebuilds one row per remaining member, and the title count comes from the list size. For
        // example, removing one of three applicants leaves two rows and a count of 2.
        memberLayout.removeAllViews();
        for (RoomMemberBean member : members) {
            TextView view = new TextView(getContext());
            view.setText(member.getNickname());
            view.setTextColor(Color.parseColor("#666666"));
            memberLayout.addView(view);
        }
        titleView.setText("申请连线 " + members.size() + " 人");
    }
}
