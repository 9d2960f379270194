/*
 * End-of-live screen that shows the anchor avatar, the nickname and a viewer count formatted from
 * a string resource, with a close button that finishes the hosting activity. All data comes
 * through newInstance, and the plain constructor leaves every field empty.
 */
package tv.garvoza.play.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;

/**
 * 直播结束页：主播、观看人数，点关闭离开
 */
public class PlayEndFragment extends BaseFragment {

    private String scid;
    private String nickname;
    private long count;
    /**
     * Used only for the avatar, and may be null.
     */
    private LiveBean liveBean;

    /**
     * @param count 观看人数（房间的 hits 或直播的 views）
     */
    public static PlayEndFragment newInstance(String scid, String nickname, long count, LiveBean liveBean) {
        PlayEndFragment fragment = new PlayEndFragment();
        fragment.scid = scid;
        fragment.nickname = nickname;
        fragment.count = count;
        fragment.liveBean = liveBean;
        return fragment;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_live_end;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {
        // Views are looked up here because findView is empty.
        SimpleDraweeView avatarView = (SimpleDraweeView) rootView.findViewById(R.id.play_end_avatar);
        TextView nameView = (TextView) rootView.findViewById(R.id.play_end_name);
        TextView countView = (TextView) rootView.findViewById(R.id.play_end_count);
        // Without a live bean or an avatar URL, the avatar view keeps what the layout gives it.
        if (liveBean != null && !TextUtils.isEmpty(liveBean.getAvatar())) {
            avatarView.setImageURI(Uri.parse(liveBean.getAvatar()));
        }
        nameView.setText(nickname);
        // count is passed as the format argument of the play_end_count string.
        countView.setText(getString(R.string.play_end_count, count));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        rootView.findViewById(R.id.play_end_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, and the close tap then
                // does nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // 结束页盖住下面的直播间
        rootView.setClickable(true);
    }

    /**
     * Returns the session id given to newInstance.
     */
    public String getScid() {
        return scid;
    }
}
