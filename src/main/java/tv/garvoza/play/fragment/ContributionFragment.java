/*
 * Loads a member ranking for one anchor and session and lists it in a RecyclerView. initData sends
 * a ContributionRankRequest with memberId, scid and the code from getRankType, which subclasses
 * override. Its callback refills the shared items list, toggles the empty text and refreshes the
 * adapter. RankAdapter reads the same list to bind rank numbers, names, amounts with getUnit's
 * suffix, level badges and avatars. setMemberId and setScid must run before initData, because the
 * request reads both fields when it is sent.
 */
package tv.garvoza.play.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.request.ContributionRankRequest;
import tv.garvoza.play.util.LevelBadgeHelper;

/**
 * 主播贡献总榜。子类换榜单类型（场、日、周、月）。
 */
public class ContributionFragment extends BaseFragment {

    /** 总榜 */
    protected static final String TYPE_ALL = "4";

    /**
     * Sent with the rank request; stays 0 unless setMemberId ran before initData.
     */
    protected long memberId;
    /**
     * Passed to the request as is, and null if setScid was never called.
     */
    protected String scid;
    /**
     * Read when each row is bound, so a change only affects rows bound afterwards.
     */
    protected boolean canJump = true;

    private RecyclerView listView;
    private TextView emptyView;
    /**
     * Shared by the request callback and the adapter. The callback clears and refills this same
     * list object, so the adapter reads the current rows without being handed a new list.
     */
    private final List<ContributionRankRequest.RankItem> items = new ArrayList<>();
    private final RankAdapter adapter = new RankAdapter();

    /**
     * 榜单类型
     */
    protected String getRankType() {
        // Default code for the overall list; subclasses return their own code instead.
        return TYPE_ALL;
    }

    /**
     * 贡献值的单位
     */
    protected String getUnit() {
        // Appended directly after the amount, so 120 shows as "120贡献".
        return "贡献";
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    /**
     * @param canJump 点用户进个人页
     */
    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_contribution;
    }

    @Override
    protected void findView() {
        listView = (RecyclerView) rootView.findViewById(R.id.play_rank_list);
        emptyView = (TextView) rootView.findViewById(R.id.play_rank_empty);
    }

    @Override
    protected void initView() {
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The anonymous subclass handles the reply in onFinish, which gets the success flag and
        // the parsed list.
        new ContributionRankRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, List<RankItem> result) {
                // Clearing first means a failed or null result leaves an empty list rather than
                // the previous rows.
                items.clear();
                if (isSuccess && result != null) {
                    items.addAll(result);
                }
                // The null check covers a layout without the empty view; when the view exists it
                // is visible exactly when no rows remain.
                if (emptyView != null) {
                    emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // A full refresh, since the whole list may have changed.
                adapter.notifyDataSetChanged();
            }
        }.request(memberId, scid, getRankType());
    }

    @Override
    protected void setListener() {
    }

    /**
     * Copies the row's id, nickname, avatar and level into a MemberBean and starts the member page
     * with that bean under the extra key "bean".
     */
    private void openMember(ContributionRankRequest.RankItem item) {
        MemberBean member = new MemberBean();
        member.setMemberid(item.getMemberid());
        member.setNickname(item.getNickname());
        member.setAvatar(item.getAvatar());
        member.setLevel(item.getLevel());
        Intent intent = new Intent();
        // The component is this app's package name plus a fixed activity class name, so that
        // activity has to exist in this application.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.MemberInfoActivity"));
        intent.putExtra("bean", member);
        startActivity(intent);
    }

    private class RankAdapter extends RecyclerView.Adapter<RankHolder> {

        @Override
        public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_contribution, parent, false));
        }

        @Override
        public void onBindViewHolder(RankHolder holder, int position) {
            // The rank shown is position + 1, so the first row shows 1; the order of the server's
            // list is kept.
            final ContributionRankRequest.RankItem item = items.get(position);
            holder.rankView.setText(String.valueOf(position + 1));
            holder.nameView.setText(item.getNickname());
            holder.valueView.setText(item.getGoldcoin() + getUnit());
            LevelBadgeHelper.setLevel(item.getLevel(), holder.levelView, context);
            // A null or empty avatar sets a null Uri, so a recycled row does not keep the previous
            // member's picture.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                holder.avatarView.setImageURI(Uri.parse(item.getAvatar()));
            } else {
                holder.avatarView.setImageURI((Uri) null);
            }
            // Passing null when jumping is off also removes a listener left on this recycled view
            // by an earlier bind.
            holder.itemView.setOnClickListener(canJump ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMember(item);
                }
            } : null);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the five row views once per inflated item, so binds do not repeat findViewById.
     */
    private static class RankHolder extends RecyclerView.ViewHolder {

        final TextView rankView;
        final SimpleDraweeView avatarView;
        final TextView nameView;
        final TextView levelView;
        final TextView valueView;

        RankHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.play_rank_index);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.play_rank_avatar);
            nameView = (TextView) itemView.findViewById(R.id.play_rank_name);
            levelView = (TextView) itemView.findViewById(R.id.play_rank_level);
            valueView = (TextView) itemView.findViewById(R.id.play_rank_value);
        }
    }
}
