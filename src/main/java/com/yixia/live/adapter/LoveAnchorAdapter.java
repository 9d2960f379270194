/*
 * Lists anchors with avatar, nickname, charm score, level and group icon. getItem is routed
 * through getAnchor, so any position outside the list gives null, and bindHolder then skips the
 * row. Only the follow button forwards taps through performItemClick.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.FindLoveMsgBean;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.view.LevelView;

public class LoveAnchorAdapter extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LoveAnchorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    /**
     * Any caller of getItem, including the base class, gets the bounds check in getAnchor instead
     * of a direct lookup.
     */
    @Override
    public Object getItem(int pos) {
        return getAnchor(pos);
    }

    public LoveAnchorAdapter(Context context) {
        this.context = context;
    }

    public LoveAnchorViewHolder inflateHolder(ViewGroup parent) {
        // Inflates with the context given to the constructor rather than the parent's context.
        View view = View.inflate(context, R.layout.item_love_anchor, null);
        LoveAnchorViewHolder holder = new LoveAnchorViewHolder(view);
        return holder;
    }


    public void bindHolder(LoveAnchorViewHolder holder, int position) {
        // A null anchor leaves the holder showing whatever it was last bound to.
        if (getAnchor(position) != null) {
            bindAnchor(getAnchor(position), holder);
        }
    }

    private void bindAnchor(@NonNull FindLoveMsgBean data, @NonNull LoveAnchorViewHolder holder) {
        // An empty avatar URL clears the view; the group icon below follows the same rule.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            holder.avatarView.setImageURI(data.getAvatar());
        } else {
            holder.avatarView.setImageURI((Uri) null);
        }
        //昵称
        holder.nameView.setText(data.getNickName());
        //魅力
        holder.scoreView.setText("魅力值：" + data.getScore());
        //level
        holder.levelView.setLevel(data.getLevel());
        //groupIcon
        if (!TextUtils.isEmpty(data.getGroupIcon())) {
            // The group icon is set through Uri.parse, while the avatar above is passed to
            // setImageURI as a string.
            holder.groupIconView.setImageURI(Uri.parse(data.getGroupIcon()));
        } else {
            holder.groupIconView.setImageURI((Uri) null);
        }

    }

    /**
     * Returns the item only for 0 <= pos < items.size(). With 5 items, positions 0 to 4 return an
     * anchor, and -1 or 5 return null.
     */
    public FindLoveMsgBean getAnchor(int pos) {
        return pos >= 0 && pos < items.size() ? (FindLoveMsgBean) super.getItem(pos) : null;
    }

    public class LoveAnchorViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView scoreView;
        LevelView levelView;
        SimpleDraweeView groupIconView;
        TextView followButton;

        public LoveAnchorViewHolder(View view) {
            super(view);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            scoreView = (TextView) view.findViewById(R.id.love_score_tv);
            levelView = (LevelView) view.findViewById(R.id.level_iv);
            groupIconView = (SimpleDraweeView) view.findViewById(R.id.love_level_iv);
            followButton = (TextView) view.findViewById(R.id.follow_tv);
            // Only the follow button is wired here; a tap elsewhere on the row does nothing in
            // this holder.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(LoveAnchorViewHolder.this, v);
                }
            });
        }
    }

}
