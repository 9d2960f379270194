/*
 * Shows friend entries with name, time, avatar and a follow toggle, tags where the new-friends
 * section begins, and hides dividers at the end of a section and of the list. newFriendPosition is
 * set by the caller; bindHolder derives tag and divider visibility from it. The follow button
 * dispatches on the bean's isfocus value to follow or cancelFollow. Each of these sends a request
 * and writes the server's answer back into the same bean.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.member.CancelFollowRequest;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.bean.NewFriendsBean;
import com.yixia.live.utils.ViewHelper;

import java.util.Map;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * @描述：新朋友
 */
public class NewFriendsAdapter extends BaseRecyclerAdapter<NewFriendsBean, NewFriendsAdapter.NewFriendsHolder> {

    private Context context;
    /**
     * Index of the section boundary. At 0, the first row shows no tag and only the last-row
     * divider rule applies.
     */
    private int newFriendPosition = 0;

    public NewFriendsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NewFriendsHolder createHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_new_friends, null);
        return new NewFriendsHolder(view);
    }

    /**
     * Nothing is notified here, so rows already on screen keep their old tag and divider until
     * they are rebound.
     */
    public void setNewFriendPosition(int position) {
        newFriendPosition = position;
    }

    @Override
    public void bindHolder(NewFriendsHolder holder, final int position) {
        final NewFriendsBean bean = getItem(position);
        // With a boundary at 3, row 0 shows the tag with its text, row 3 shows the tag without
        // text, and rows 1, 2 and 4 onward show neither.
        if (position == 0 && newFriendPosition > 0) {
            holder.newFriendTag.setVisibility(View.VISIBLE);
            holder.newFriendTagText.setVisibility(View.VISIBLE);
        } else if (position != 0 && position == newFriendPosition) {
            holder.newFriendTag.setVisibility(View.VISIBLE);
            holder.newFriendTagText.setVisibility(View.GONE);
        } else {
            holder.newFriendTag.setVisibility(View.GONE);
            holder.newFriendTagText.setVisibility(View.GONE);
        }
        holder.nameText.setText(bean.getFriendnick());
        holder.nameText.setSingleLine();
        holder.nameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));//省略号
        holder.timeText.setText(TimeFormatUtil.formatTime(bean.getAction_time()));
        holder.headerView.setImageURI(Uri.parse(bean.getAvatar()));
        ViewHelper.setVisibleByState(holder.followButton, bean.getIsfocus());

        // Dividers are hidden on the last row and on the row just before the boundary. For
        // example, a boundary at 3 hides row 2's divider, so no line sits above the tagged row.
        if (position == getDataCount() - 1) {
            holder.dividerLine.setVisibility(View.INVISIBLE);
        } else if (newFriendPosition != 0 && position == newFriendPosition - 1) {
            holder.dividerLine.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isfocus 0 or 3 triggers a follow, 1 or 2 triggers a cancel, and any other value
                // does nothing.
                switch (bean.getIsfocus()) {
                    case 0:
                    case 3:
                        follow(position, v, bean.getMemberid());
                        break;
                    case 1:
                    case 2:
                        cancelFollow(position, bean.getMemberid());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void follow(final int position, final View view, long memberId) {
        // The button is hidden and isfocus is set to 1 before the request returns. On failure only
        // a toast is shown, and the bean keeps the value 1.
        ViewHelper.hideWithAnimation(view);
        final NewFriendsBean item = getItem(position);
        item.setIsfocus(1);
        new FollowFriendsRequest() {

            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> object) {
                onFollowFinish(success, message, (Map<Long, Integer>) object);
            }

            public void onFollowFinish(boolean success, String message, Map<Long, Integer> results) {
                // The results map is keyed by member id, and the entry for this item's id replaces
                // its isfocus.
                if (success) {
                    // item is the bean captured when the request was sent, so the reply updates it
                    // even if the list changed meanwhile.
                    item.setIsfocus(results.get(item.getMemberid()));
                } else {
                    ToastUtil.show(context, message);
                }
            }

        }.followFriends(memberId);
    }

    private void cancelFollow(final int position, long memberId) {
        // The bean is fetched when the click happens. The reply writes its isfocus back and
        // rebinds the row at the position captured at click time.
        final NewFriendsBean item = getItem(position);
        new CancelFollowRequest() {
            @Override
            public void onFinish(boolean success, String message, Integer object) {
                onCancelFollowResult(success, message, (Integer)object);
            }

            public void onCancelFollowResult(boolean success, String message, Integer follow) {
                if (success) {
                    item.setIsfocus(follow);
                    //刷新列表
                    notifyItemChanged(position);
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.cancelFollow(memberId);
    }

    class NewFriendsHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView nameText;
        SimpleDraweeView headerView;
        ImageButton followButton;
        View dividerLine;
        LinearLayout newFriendTag;
        TextView newFriendTagText;

        /**
         * Views are looked up once per inflated row and reused on every bind. The avatar hierarchy
         * is also set here, so a rebind only changes the image URI.
         */
        public NewFriendsHolder(View view) {
            super(view);
            this.timeText = (TextView) view.findViewById(R.id.data_tv);
            this.headerView = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            this.nameText = (TextView) view.findViewById(R.id.name_tv);
            this.followButton = (ImageButton) view.findViewById(R.id.follow_btn);
            this.dividerLine = view.findViewById(R.id.item_divider_line);
            this.newFriendTag = (LinearLayout) view.findViewById(R.id.new_friend_tag);
            this.newFriendTagText = (TextView) view.findViewById(R.id.new_friend_tag_text);
            headerView.setHierarchy(new HierarchyBuilder().buildAvatarHierarchy(view.getResources()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks are handed to the base adapter's onItemClick together with this
                    // holder.
                    NewFriendsAdapter.this.onItemClick(NewFriendsHolder.this, v);
                }
            });
        }
    }
}
