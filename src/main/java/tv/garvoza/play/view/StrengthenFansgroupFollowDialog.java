/*
 * A bottom-sheet prompt that invites the viewer to join a streamer's fan group. setInfo fills the
 * avatar and name, reports an exposure event, and starts a fan-group request. The answer's level
 * icon and pay product id are kept in fansBean. A tap on the charge area dismisses the sheet and,
 * once that data has arrived, opens the fan payment activity for that product. Tapping outside the
 * panel only dismisses.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.LoveFansRequest;

/**
 * 引导加入粉丝团的dialog
 */
public class StrengthenFansgroupFollowDialog extends BaseDialogView {
    private SimpleDraweeView headerIv;
    private SimpleDraweeView honorIv;
    private TextView nameView;
    /**
     * Seller whose fan group is offered; it is sent both in the data request and as the payment
     * screen extra.
     */
    private long sellerId;

    public StrengthenFansgroupFollowDialog(Context context) {
        super(context);
    }

    public StrengthenFansgroupFollowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrengthenFansgroupFollowDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Captured in initView; it is used to start the payment activity and to report analytics
     * events.
     */
    private Context context;

    @Override
    protected void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_strengthen_fansgroup_follow, this);
        headerIv = (SimpleDraweeView) findViewById(R.id.header_iv);
        honorIv = (SimpleDraweeView) findViewById(R.id.iv_honor);

        nameView = (TextView) findViewById(R.id.tv_name);

        // Keeps the charge area in its selected state from the start, so it is drawn highlighted.
        findViewById(R.id.layout_charge).setSelected(true);

        // A tap on the backdrop outside the panel closes the dialog.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // This empty click handler makes the panel consume its own taps, so a tap inside it does
        // not reach the backdrop and close the dialog.
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.layout_charge).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // If the request has not finished or has failed, fansBean is null, so the tap only
                // closes the dialog and nothing opens.
                if (fansBean != null && fansBean.getFansPayBean() != null) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.LoveFansPayActivity"));
                    intent.putExtra("sellerid", sellerId);
                    intent.putExtra("productid", fansBean.getFansPayBean().getProductId());
                    context.startActivity(intent);

                    //引导大弹框加入粉丝团点击
                    StatisticsReporter.reportEvent(context,
                            "Audience_FansGroup_Popupjoin",
                            "Audience_FansGroup_Popupjoin");
                }

            }
        });
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        // The enter and exit animators move only the tag2 panel, so the panel slides in and out
        // from the bottom while the backdrop stays put.
        return findViewById(R.id.tag2);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.tag2);
    }

    /**
     * Must be called after the view exists; each call starts a new request and reports one more
     * exposure event. A null name is shown as the text "null".
     */
    public void setInfo(String imgUrl, long sellerId, String name) {
        this.sellerId = sellerId;

        if (!TextUtils.isEmpty(imgUrl))
            headerIv.setImageURI(Uri.parse(imgUrl));

        nameView.setText("" + name);
        getData();

        //主动引导关注加入粉丝团弹框曝光
        StatisticsReporter.reportEvent(context,
                "Audience_FansGroup_Popup",
                "Audience_FansGroup_Popup");
    }

    /**
     * Filled only by a successful request; it is read by the charge click handler.
     */
    private LoveFansBean fansBean;

    /**
     * Asynchronous: fansBean stays null until onFinish reports success, and a failure shows the
     * server message as a toast.
     */
    private void getData() {
        LoveFansRequest request = new LoveFansRequest() {
            @Override
            public void onFinish(boolean success, String message, Object obj) {
                handleResult(success, message, (LoveFansBean) obj);
            }

            public void handleResult(boolean success, String message, LoveFansBean obj) {
                if (success) {
                    fansBean = obj;
                    // The honor badge is set only when the level icon URL is not empty; otherwise
                    // the view keeps what the layout gives it.
                    if (!TextUtils.isEmpty(fansBean.getAnchorLevelBean().getsIcon()))
                        honorIv.setImageURI(Uri.parse(fansBean.getAnchorLevelBean().getsIcon()));
                } else {
                    ToastUtil.showToast(getContext(), message);
                }
            }

        };
        // Both arguments are sent as strings: the seller id, and "0" for the second parameter.
        request.request("" + sellerId, "0");
    }


}
