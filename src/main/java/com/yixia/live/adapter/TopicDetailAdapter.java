/*
 * Binds LiveBean rows for a topic's detail list, each shown as a live or video card with name,
 * cover, address, a viewer count and a badge icon. Status above 10 makes an entry a video.
 * setLiveType picks the icon and stores the bean and media type in adapter fields, and bindBean
 * then reads that type to word the count, so the two must run in that order. A row click goes to
 * the inherited onItemClick with its holder.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.model.MediaType;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.util.CelebrityUtil;

/**
 * 话题详情
 */
public class TopicDetailAdapter extends NoMoreRecyclerAdapter<LiveBean, TopicDetailAdapter.TopicDetailViewHolder> {
	private Context context;
	/**
	 * Shared by all holders and overwritten on each bind, so it only holds a meaningful value
	 * between setLiveType and the bindBean call that follows it.
	 */
	private MediaType type;
	private LiveBean bean;

	public TopicDetailAdapter(Context mContext) {
		this.context = mContext;
	}

	@Override
	public TopicDetailViewHolder createViewHolder(ViewGroup parent) {
		View view = View.inflate(parent.getContext(), R.layout.fragment_topic_detiled, null);
		return new TopicDetailViewHolder(view);
	}

	/**
	 * Positions outside 0 to size minus one return null, and bindHolder then leaves the holder
	 * unchanged.
	 */
	public LiveBean getItem(int position) {
		if (position >= 0 && position < items.size())
			return super.getItem(position);
		return null;
	}

	@Override
	public void bindHolder(TopicDetailViewHolder holder, int position) {
		LiveBean bean = getItem(position);
		if (null != bean) {
				// Status 11 binds as video and status 10 as live.
				holder.setLiveType(bean.getStatus() > 10 ? MediaType.VIDEO : MediaType.LIVE, bean);
				holder.bindBean(bean);
				holder.descText.setText(bean.getTitle());
		}
	}

	class TopicDetailViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView photo;
		TextView nameText;
		TextView addressText;
		TextView personCountText;
		TextView descText;
		ImageView vipIcon;
		ImageView videoIcon;
		ImageView liveIcon;

		public TopicDetailViewHolder(View v) {
			super(v);
			photo = (SimpleDraweeView) v.findViewById(R.id.photo_iv);
			nameText = (TextView) v.findViewById(R.id.name_tv);
			addressText = (TextView) v.findViewById(R.id.address_tv);
			personCountText = (TextView) v.findViewById(R.id.person_count);
			descText = (TextView) v.findViewById(R.id.desc_tv);
			vipIcon = (ImageView) v.findViewById(R.id.celebrity_vip);
			videoIcon = (ImageView) v.findViewById(R.id.video_im);
			liveIcon = (ImageView) v.findViewById(R.id.live_iv);

			// The drawee hierarchy is built once per holder, when the holder is created.
			GenericDraweeHierarchy hierarchy = new HierarchyBuilder().build(v.getResources());
			photo.setHierarchy(hierarchy);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onItemClick(TopicDetailViewHolder.this, arg0);
				}
			});
		}

		/**
		 * Uses the same icon rules as the rank list. For live entries with showtype "0", only
		 * livetype matters, and 1 picks the microphone icon. Showtype "1" and "3" map pay status
		 * 0, 1 and 2 to the normal, pay and paid icons.
		 */
		public void setLiveType(MediaType type, LiveBean bean) {
			TopicDetailAdapter.this.bean = bean;
			TopicDetailAdapter.this.type = type;
			if (TopicDetailAdapter.this.type == MediaType.LIVE) {
				videoIcon.setVisibility(View.GONE);
				if (TopicDetailAdapter.this.bean.getShowtype().equals("0")) {
					// 判断是live或者audio
					if (TopicDetailAdapter.this.bean.getLivetype() == 1) {
						liveIcon.setImageResource(R.drawable.live_mike_icon);
					} else {
						liveIcon.setImageResource(R.drawable.live_icon);
					}
				} else if (TopicDetailAdapter.this.bean.getShowtype().equals("1") || TopicDetailAdapter.this.bean.getShowtype().equals("3")) {

					if (TopicDetailAdapter.this.bean.getPay_live_status() == 0) {
						// 判断是live或者audio
						if (TopicDetailAdapter.this.bean.getLivetype() == 1) {
							liveIcon.setImageResource(R.drawable.live_mike_icon);
						} else {
							liveIcon.setImageResource(R.drawable.live_icon);
						}
					} else if (TopicDetailAdapter.this.bean.getPay_live_status() == 1) {
						liveIcon.setImageResource(R.drawable.pay_live_big);
					} else if (TopicDetailAdapter.this.bean.getPay_live_status() == 2) {
						liveIcon.setImageResource(R.drawable.paid_live_big);
					}
				}
			} else {
				videoIcon.setVisibility(View.VISIBLE);
				if (TopicDetailAdapter.this.bean.getShowtype().equals("0")) {
					liveIcon.setImageResource(R.drawable.icon_tag_video);
				} else if (TopicDetailAdapter.this.bean.getShowtype().equals("1") || TopicDetailAdapter.this.bean.getShowtype().equals("3")) {

					if (TopicDetailAdapter.this.bean.getPay_live_status() == 0) {
						liveIcon.setImageResource(R.drawable.icon_tag_video);
					} else if (TopicDetailAdapter.this.bean.getPay_live_status() == 1) {
						liveIcon.setImageResource(R.drawable.pay_video_big);
					} else if (TopicDetailAdapter.this.bean.getPay_live_status() == 2) {
						liveIcon.setImageResource(R.drawable.paid_video_big);
					}
				}
			}
		}

		public void bindBean(LiveBean bean) {
			TopicDetailAdapter.this.bean = bean;
			nameText.setText(bean.getNickname());
			CelebrityUtil.setCelebrityIcon(vipIcon, bean.getYtypevt());
			// With no covers, a fixed URI is loaded. With covers but an empty large cover, nothing
			// is set, so a recycled view keeps its previous image. Images load without resize
			// options.
			if (bean.getCovers() == null) {
				photo.setImageURI(Uri.parse("http://www.stream.example"));
			}
			else if (!TextUtils.isEmpty(bean.getCovers().getB())) {
				photo.setImageURI(Uri.parse(bean.getCovers().getB()));
			}
			// The address is hidden when empty so that a recycled row drops the previous address.
			if (!TextUtils.isEmpty(bean.getAddress())) {
				addressText.setText(bean.getAddress());
				addressText.setVisibility(View.VISIBLE);
			} else {
				addressText.setVisibility(View.GONE);
			}
			// Live rows show formatted online viewers followed by 人, and all other rows show
			// formatted total views followed by 观看.
			if (TopicDetailAdapter.this.type == MediaType.LIVE) {
				personCountText.setText(NumberFormatUtil.format(TopicDetailAdapter.this.bean.getOnline()) + "人");
			} else {
				personCountText.setText(NumberFormatUtil.format(TopicDetailAdapter.this.bean.getViews()) + "观看");
			}

		}

	}
}
