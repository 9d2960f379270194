/*
 * A dialog that builds its whole layout in the constructor and fills it from a LoveFansRequest
 * started by setScidAndStatus. The static showing flag is set in show and cleared by the dismiss
 * listener, so other code can tell whether one of these dialogs is open; all instances share that
 * flag. The request callback replaces the type-based title with the group name when the response
 * has a group, and writes the fan counts into the info line.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.request.LoveFansRequest;

/**
 * 直播间里的粉丝团浮层：主播粉丝团的人数、亲密度和守护状态
 */
public class FansGroupDialog extends Dialog {

    /** 有浮层显示时不弹强化关注 */
    public static boolean showing;

    private final long memberId;
    private final int type;
    private String scid;
    private final TextView titleView;
    private final TextView infoView;

    /**
     * @param memberId 主播
     * @param type     0 普通粉丝团，1 超级粉丝团
     */
    public FansGroupDialog(Context context, int themeResId, long memberId, int type) {
        super(context, themeResId);
        this.memberId = memberId;
        this.type = type;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        // Type 1 gives the super fan-group title, and any other value gives the plain one until a
        // response replaces it.
        titleView.setText(type == 1 ? "超级粉丝团" : "粉丝团");
        layout.addView(titleView);
        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        infoView.setTextColor(Color.parseColor("#666666"));
        layout.addView(infoView);
        setContentView(layout);
        // Any dismissal clears the shared flag, whichever instance is dismissed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
            }
        });
    }

    /**
     * @param scid   当前直播
     * @param source 来源
     * @param status 关注状态
     */
    public void setScidAndStatus(String scid, long source, int status) {
        this.scid = scid;
        // Only memberId and type are sent, both as decimal strings, so 123 and 1 become "123" and
        // "1".
        new LoveFansRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, LoveFansBean bean) {
                // On failure or a null bean, the info line shows the request's msg and the title
                // is left unchanged.
                if (!isSuccess || bean == null) {
                    infoView.setText(msg);
                    return;
                }
                if (bean.getLoveFansGroupBean() != null) {
                    titleView.setText(bean.getLoveFansGroupBean().getGroupName());
                }
                // The info line gives the total fans and today's new fans, then a second line
                // chosen by isFans: 1 shows the member text, and any other value shows the
                // invitation to join.
                infoView.setText("粉丝 " + bean.getFansCount() + "，今日新增 " + bean.getFansCountToday()
                        + (bean.getIsFans() == 1 ? "\n你已是粉丝团成员" : "\n加入粉丝团，守护主播"));
            }
        }.request(String.valueOf(memberId), String.valueOf(type));
    }

    @Override
    public void show() {
        // The flag is set before super.show, so it is already true while the dialog is showing.
        showing = true;
        super.show();
    }
}
