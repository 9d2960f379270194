/*
 * Lists search results as rows of nickname, avatar and verification badge, and paints the first
 * occurrence of the current search keyword inside each nickname in a highlight color. setKeyword
 * only stores the term that later binds read, so rows bound before a change keep the old highlight
 * until they are rebound. Row clicks go to the base NoMoreRecyclerAdapter through onItemClick.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.bean.SearchBean;

import tv.garvoza.play.util.CelebrityViewUtil;

/**
 * 搜索适配
 */
public class SearchAdapter extends NoMoreRecyclerAdapter<SearchBean, RecyclerView.ViewHolder> {

    private String keyword;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createSearchViewHolder(parent);
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_search, null);
        return new SearchViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearchItem((SearchViewHolder) holder, position);
    }

    public void bindSearchItem(SearchViewHolder holder, int position) {
        SearchBean searchBean = (SearchBean) getItem(position);
        //名称
        holder.nameView.setText(searchBean.getNickname());
        //头像
        holder.avatarView.setImageURI(Uri.parse(searchBean.getAvatar()));
        //V认证
        CelebrityViewUtil.hideBadge(holder.vipView, searchBean.getYtypevt());

        if (TextUtils.isEmpty(keyword)) {
            holder.nameView.setText(searchBean.getNickname());
            return;
        }

        String name = searchBean.getNickname();
        if (TextUtils.isEmpty(name) || name.length() <= 0) {
            holder.nameView.setText(searchBean.getNickname());
            return;
        }

        // 高亮昵称中匹配的关键字
        SpannableStringBuilder spb = new SpannableStringBuilder(name);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFFB71B);
        // indexOf finds only the first, case-sensitive match; with nickname "abcde" and keyword
        // "cd" the span covers indices 2 up to 4.
        int start = name.indexOf(keyword);
        // When the keyword is absent indexOf gives -1, setSpan rejects the negative start with an
        // exception, and the catch shows the plain nickname instead.
        try {
            spb.setSpan(span, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spb);
        } catch (Exception e) {
            holder.nameView.setText(searchBean.getNickname());
        }
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        SimpleDraweeView avatarView;
        ImageView vipView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);

            // Each holder gets its own avatar hierarchy built from the item view's resources.
            avatarView.setHierarchy(new HierarchyBuilder().buildAvatarHierarchy(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(SearchViewHolder.this, view);
                }
            });
        }
    }

    /**
     * Takes effect on the next bind; it sends no change notification to the adapter itself.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
