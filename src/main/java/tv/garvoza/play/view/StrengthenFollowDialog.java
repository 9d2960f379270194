/*
 * A bottom-sheet prompt that asks the viewer to follow a member. setInfo sets the avatar, a
 * verification badge and the member id. The follow button reports a click, sends a follow request,
 * posts a FollowEventBean on the default EventBus and then dismisses. Taps on the backdrop
 * dismiss, while taps on the panel itself are consumed.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.R;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.FollowFriendsRequest;
import tv.garvoza.play.util.CelebrityViewUtil;

/**
 * 强引导关注的dialog
 */
public class StrengthenFollowDialog extends BaseDialogView {

    private SimpleDraweeView avatarView;
    private ImageView vipIconView;
    /**
     * Member to follow; it stays 0 until setInfo is called, and the follow click uses whatever
     * value is stored.
     */
    private long memberId;

    public StrengthenFollowDialog(Context context) {
        super(context);
    }

    public StrengthenFollowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrengthenFollowDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_strengthen_follow, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.header_iv);
        vipIconView = (ImageView) findViewById(R.id.celebrity_vip);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The empty handler makes the panel consume taps, so they do not fall through to the
        // backdrop's dismiss handler.
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.btn_follow).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsReporter.reportEvent(getContext(), "audience_cover_follow", "audience_cover_follow");
                requestFollowStatus();
                // The follow event is posted right away with focus 1, without waiting for the
                // request to finish, so listeners update at once even if the server call later
                // fails.
                FollowEventBean followEventBean = new FollowEventBean();
                followEventBean.setMember(memberId);
                followEventBean.setFocus(1);
                EventBus.getDefault().post(followEventBean);
                dismissDialog();
            }
        });
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        // Enter and exit animations act only on the tag2 panel, which slides from and back to the
        // bottom.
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
     * An empty avatar URL leaves the previous image in place; the badge visibility is left to
     * CelebrityViewUtil based on authenstatus.
     */
    public void setInfo(String smallavatar, int authenstatus, long memberId) {
        this.memberId = memberId;
        if (!TextUtils.isEmpty(smallavatar)) {
            avatarView.setImageURI(Uri.parse(smallavatar));
        }
        CelebrityViewUtil.hideBadge(vipIconView, authenstatus);
    }

    private void requestFollowStatus() {
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> object) {
                // The raw result is cast to the map type and handled by an empty method, so
                // success and failure both have no effect here.
                handleResult(success, message, (Map<Long, Integer>) object);
            }
            public void handleResult(boolean success, String message, Map<Long, Integer> object) {
            }
        }.followFriends(Long.valueOf(memberId));
    }

}
