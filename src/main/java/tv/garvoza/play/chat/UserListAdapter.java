/*
 * Keeps a level-ordered list of audience avatars, capped at MAX_USERS, and binds each entry's
 * avatar URI. updateUser first removes any entry with the given memberid. Unless the call is a
 * removal, it then inserts the user after all entries of equal or higher level. It never notifies
 * the RecyclerView, so the caller must call a notify method afterwards. getList returns the
 * internal list itself rather than a copy.
 */
package tv.garvoza.play.chat;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;

/**
 * 直播间顶部的观众头像列表，按等级从高到低，最多 MAX_USERS 个
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.AvatarHolder> {

    /** 进入（或资料更新） */
    public static final int ACTION_UPDATE = 1;
    /** 离开 */
    public static final int ACTION_REMOVE = 0;
    private static final int MAX_USERS = 50;

    private final List<UserBean> users = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnItemClickListener clickListener;

    public List<UserBean> getList() {
        return users;
    }

    public UserBean getItem(int position) {
        // Positions out of range, including NO_POSITION (-1) from a click, return null instead of
        // throwing.
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.clickListener = listener;
    }

    /**
     * 更新列表，不通知刷新（由调用方比较后决定）
     */
    public synchronized void updateUser(UserBean user, long memberid, int action) {
        // Only the first matching memberid is removed. Removing before inserting makes a repeat
        // arrival act as an update rather than a duplicate.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getMemberid() == memberid) {
                users.remove(i);
                break;
            }
        }
        // A null user acts like ACTION_REMOVE: the old entry is gone and nothing is added in its
        // place.
        if (action == ACTION_REMOVE || user == null) {
            return;
        }
        int index = 0;
        // Walks past every entry of equal or higher level, so a newcomer goes behind existing
        // users of the same level. Example: with levels 9, 5, 5, 2, a new level-5 user lands at
        // index 3.
        while (index < users.size() && users.get(index).getLevel() >= user.getLevel()) {
            index++;
        }
        // A user whose slot would fall at or past the cap is not added at all.
        if (index < MAX_USERS) {
            users.add(index, user);
        }
        // When an insert pushes the size over MAX_USERS, the lowest-level entries are trimmed from
        // the tail.
        while (users.size() > MAX_USERS) {
            users.remove(users.size() - 1);
        }
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_user_avatar, parent, false);
        return new AvatarHolder(view);
    }

    @Override
    public void onBindViewHolder(AvatarHolder holder, int position) {
        UserBean user = users.get(position);
        if (!TextUtils.isEmpty(user.getAvatar())) {
            holder.avatarView.setImageURI(Uri.parse(user.getAvatar()));
        } else {
            // A null URI clears any image left over from a recycled holder.
            holder.avatarView.setImageURI((Uri) null);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class AvatarHolder extends RecyclerView.ViewHolder {

        final SimpleDraweeView avatarView;

        AvatarHolder(final View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.play_user_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && recyclerView != null) {
                        clickListener.onItemClick(itemView, recyclerView.getChildAdapterPosition(itemView));
                    }
                }
            });
        }
    }
}
