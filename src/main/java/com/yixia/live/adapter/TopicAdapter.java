/*
 * Shows a topic's LiveBean items with praise and comment counts, a time, a title and a cover, and
 * turns every #topic# run in the title into a link to TopticDetailedActivity. Binding first
 * records the row's topic id in the topicId field and then builds the title spans, which capture
 * that id. The order of those two steps therefore decides which id a link carries. A long press on
 * a row is reported to the listener registered through setOnItemDeleteListener, while a short
 * press goes to the base notifyItemClicked.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.activity.TopticDetailedActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.util.TimeFormatUtil;

public class TopicAdapter extends LiveBeanAdapter2<RecyclerView.ViewHolder> {
    /**
     * Holds the topic id of the row bound most recently. It matters only while setTopicText runs,
     * which copies it into each span.
     */
    private String topicId;
    private Context context;
    private OnItemClickListener deleteListener;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public TopicAdapter(Context context) {
        this.context = context;
    }

    public TopicViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_live, null);
        return new TopicViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TopicViewHolder) holder, position);

    }

    public void bindViewHolder(TopicViewHolder holder, int position) {
        LiveBean bean = getLiveBean(position);

        holder.applaudView.setText(NumberFormatUtil.format(bean.getPraise_count()));
        holder.commentView.setText(NumberFormatUtil.format(bean.getComment_count()));
        holder.timeView.setText(TimeFormatUtil.formatTime(bean.getCreatetime()));
        // Must be set before setTopicText below, since the spans read this field when they are
        // created.
        topicId = bean.getTopicid();
        // An empty title clears the text so a recycled row does not keep the previous title.
        if (TextUtils.isEmpty(bean.getTitle())) {
            holder.titleView.setText("");
        } else {
            setTopicText(bean.getTitle(), holder.titleView);
        }
        // The cover is cleared when covers are null or the medium URL is empty.
        if (bean.getCovers() != null && !TextUtils.isEmpty(bean.getCovers().getM())) {
            holder.photoView.setImageURI(Uri.parse(bean.getCovers().getM()));
        } else {
            holder.photoView.setImageURI((Uri) null);
        }
    }

    @Override
    public void setOnItemDeleteListener(RecyclerView recyclerView, OnItemClickListener listener) {
        super.setOnItemDeleteListener(recyclerView, listener);
        // Kept here as well because the long-press handler below calls it directly.
        deleteListener = listener;
    }

    /**
     * A long press on a row offers deleting it: the delete listener hears the row's position.
     */
    private void notifyItemLongClicked(RecyclerView.ViewHolder holder, View view) {
        // NO_POSITION means the holder is no longer bound to a row, and then nothing is reported.
        int position = holder.getAdapterPosition();
        if (deleteListener != null && position != RecyclerView.NO_POSITION) {
            deleteListener.onItemClick(view, position);
        }
    }

    public void setTopicText(String str, TextView view) {
        SpannableString spannableString = new SpannableString(str);

        // Matches a # followed by one or more characters that are not #, | or ., then another #.
        // For example, in "go #fun# now" the match is "#fun#", spanning 3 to 8; the # signs stay
        // in both the span and the extra.
        Pattern topic = Pattern.compile("#([^\\#|.]+)#");
        Matcher mTopic = topic.matcher(spannableString);

        // The link movement method is set only when there is at least one match, because the spans
        // can't be clicked without it. reset then rewinds the matcher so the loop below starts
        // again from the first match.
        if (mTopic.find()) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            mTopic.reset();
        }
        while (mTopic.find()) {
            String topic_at = mTopic.group(0);
            int s = mTopic.start(0);
            final int e = s + topic_at.length();
            final String finalTopic_at = topic_at;
            final String finalTopicId = topicId;
            ClickableSpan clickAble = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, TopticDetailedActivity.class);
                    intent.putExtra("toptic", finalTopic_at);
                    intent.putExtra("topticId", finalTopicId);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ff6826"));      //设置文件颜色
                    ds.setUnderlineText(false);      //设置下划线
                }
            };
            // Exclusive at both ends, so text inserted at either edge does not become part of the
            // link.
            spannableString.setSpan(clickAble, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(spannableString);
    }


    class TopicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photoView;
        TextView applaudView, commentView, titleView, timeView;

        public TopicViewHolder(final View view) {
            super(view);

            photoView = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
            applaudView = (TextView) view.findViewById(R.id.applaud_tv);
            commentView = (TextView) view.findViewById(R.id.comment_tv);
            titleView = (TextView) view.findViewById(R.id.title_tv);
            timeView = (TextView) view.findViewById(R.id.time_tv);

            // Titles are limited to one line.
            titleView.setMaxLines(1);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    notifyItemClicked(TopicViewHolder.this, view);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no normal click follows it.
                    notifyItemLongClicked(TopicViewHolder.this, view);
                    return true;
                }
            });

        }
    }
}
