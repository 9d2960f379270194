/*
 * Binds LiveBean rows in one of two arrangements. Entries of type 2 show a topic card with its
 * participant count and cover, and all other entries show a live or video card. For a live or
 * video card, status above 10 selects video. setLiveType then picks the badge icon and stores the
 * bean and media type in adapter fields. bindBean fills name, cover, address and a count whose
 * wording depends on that stored type, and bindTags rebuilds the overlay tags. A row click goes to
 * the inherited onItemClick with its holder.
 */
package com.yixia.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.loader.BitmapLoadCallback;
import com.yixia.base.loader.BitmapLoader;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.model.MediaType;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveTagBean;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.util.CelebrityUtil;

public class RankLiveAdapter extends NoMoreRecyclerAdapter<LiveBean, RankLiveAdapter.RankLiveViewHolder>
{
	private Context context;
	/**
	 * Written by setLiveType on every live or video bind and read by bindBean right after. It only
	 * reflects the most recently bound row, not any one holder.
	 */
	private MediaType type;
	private LiveBean bean;

	public RankLiveAdapter(Context mContext)
	{
		this.context = mContext;
	}

	@Override
	public RankLiveViewHolder createViewHolder(ViewGroup parent)
	{
		View view = View.inflate(parent.getContext(), R.layout.fragment_rank_live, null);
		return new RankLiveViewHolder(view);
	}

	/**
	 * Returns null for negative positions and for positions above the list size, and bindHolder
	 * then binds nothing.
	 */
	public LiveBean getItem(int position)
	{
		if (position >= 0 && position <= items.size())
			return super.getItem(position);
		return null;
	}

	@Override
	public void bindHolder(RankLiveViewHolder holder, int position)
	{
		LiveBean bean = getItem(position);
		if (null != bean)
		{
			// Both branches set the visibility of the topic and normal layouts, since a recycled
			// holder may last have shown the other kind of entry.
			if (bean.getType() == 2)
			{// 专题
				holder.topicLayout.setVisibility(View.VISIBLE);
				holder.typeLayout.setVisibility(View.GONE);
				holder.liveIcon.setVisibility(View.GONE);
				holder.addressText.setVisibility(View.GONE);
				holder.topicText.setText(bean.getTopic());
				holder.topicJoinText.setText(bean.getLive_total() + "人参与");
				// A missing or empty cover falls back to a fixed URI. Unlike bindBean, this branch
				// sets no resize option for the topic cover.
				String iconUrl = (bean.getCover() == null || TextUtils.isEmpty(bean.getCover())) ? "http://media.example" : bean.getCover();
				ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build();
				DraweeController draweeController = Fresco.newDraweeControllerBuilder().setOldController(holder.photo.getController()).setImageRequest(imageRequest).build();
				holder.photo.setController(draweeController);
			}
			else
			{// 直播/视频
				holder.topicLayout.setVisibility(View.GONE);
				holder.typeLayout.setVisibility(View.VISIBLE);
				holder.liveIcon.setVisibility(View.VISIBLE);
				holder.addressText.setVisibility(View.VISIBLE);
				// Status 11 binds as video and status 10 as live. setLiveType must come before
				// bindBean because bindBean reads the type it stores.
				holder.setLiveType(bean.getStatus() > 10 ? MediaType.VIDEO : MediaType.LIVE, bean);
				holder.bindBean(bean);
				holder.bindTags(bean);
				holder.descText.setText(bean.getTitle());
			}
		}
	}

	class RankLiveViewHolder extends RecyclerView.ViewHolder
	{
		SimpleDraweeView photo;
		TextView nameText;
		TextView addressText;
		TextView personCountText;
		TextView descText;
		ImageView vipIcon;
		ImageView videoIcon;
		ImageView liveIcon;
		RelativeLayout typeLayout;
		LinearLayout topicLayout;
		TextView topicText;
		TextView topicJoinText;
		RelativeLayout tagLayout;

		public RankLiveViewHolder(View v)
		{
			super(v);
			tagLayout = (RelativeLayout) v.findViewById(R.id.tag_layout);
			photo = (SimpleDraweeView) v.findViewById(R.id.photo_iv);
			nameText = (TextView) v.findViewById(R.id.name_tv);
			addressText = (TextView) v.findViewById(R.id.address_tv);
			personCountText = (TextView) v.findViewById(R.id.person_count);
			descText = (TextView) v.findViewById(R.id.desc_tv);
			vipIcon = (ImageView) v.findViewById(R.id.celebrity_vip);
			liveIcon = (ImageView) v.findViewById(R.id.live_iv);
			videoIcon = (ImageView) v.findViewById(R.id.video_im);
			topicLayout = (LinearLayout) v.findViewById(R.id.topic_ll);
			typeLayout = (RelativeLayout) v.findViewById(R.id.type_normol);
			topicText = (TextView) v.findViewById(R.id.topic_tv);
			topicJoinText = (TextView) v.findViewById(R.id.topic_join);

			// Each holder gets its own drawee hierarchy from HierarchyBuilder, built once when the
			// holder is created rather than on every bind.
			GenericDraweeHierarchy hierarchy = new HierarchyBuilder().build(v.getResources());
			photo.setHierarchy(hierarchy);
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					onItemClick(RankLiveViewHolder.this, arg0);
				}
			});
		}

		/**
		 * Picks the icon from showtype and pay_live_status. For a live entry with showtype "1" or
		 * "3", status 0 keeps the plain icon, or the microphone icon when livetype is 1; status 1
		 * shows the pay icon and status 2 the paid icon. Videos also show videoIcon and use the
		 * video tag icon with their own pay and paid icons. For any other showtype, or a pay
		 * status outside 0 to 2, no image is set, and the icon keeps whatever the holder showed
		 * before.
		 */
		public void setLiveType(MediaType type, LiveBean bean)
		{
			RankLiveAdapter.this.bean = bean;
			RankLiveAdapter.this.type = type;
			if (RankLiveAdapter.this.type == MediaType.LIVE)
			{
				videoIcon.setVisibility(View.GONE);
				if (RankLiveAdapter.this.bean.getShowtype().equals("0"))
				{
					// 判断是live或者audio
					if (RankLiveAdapter.this.bean.getLivetype() == 1)
					{
						liveIcon.setImageResource(R.drawable.live_mike_icon);
					}
					else
					{
						liveIcon.setImageResource(R.drawable.live_icon);
					}
				}
				else if (RankLiveAdapter.this.bean.getShowtype().equals("1") || RankLiveAdapter.this.bean.getShowtype().equals("3"))
				{

					if (RankLiveAdapter.this.bean.getPay_live_status() == 0)
					{
						// 判断是live或者audio
						if (RankLiveAdapter.this.bean.getLivetype() == 1)
						{
							liveIcon.setImageResource(R.drawable.live_mike_icon);
						}
						else
						{
							liveIcon.setImageResource(R.drawable.live_icon);
						}
					}
					else if (RankLiveAdapter.this.bean.getPay_live_status() == 1)
					{
						liveIcon.setImageResource(R.drawable.pay_live_big);
					}
					else if (RankLiveAdapter.this.bean.getPay_live_status() == 2)
					{
						liveIcon.setImageResource(R.drawable.paid_live_big);
					}
				}
			}
			else
			{
				videoIcon.setVisibility(View.VISIBLE);
				if (RankLiveAdapter.this.bean.getShowtype().equals("0"))
				{
					liveIcon.setImageResource(R.drawable.icon_tag_video);
				}
				else if (RankLiveAdapter.this.bean.getShowtype().equals("1") || RankLiveAdapter.this.bean.getShowtype().equals("3"))
				{

					if (RankLiveAdapter.this.bean.getPay_live_status() == 0)
					{
						liveIcon.setImageResource(R.drawable.icon_tag_video);
					}
					else if (RankLiveAdapter.this.bean.getPay_live_status() == 1)
					{
						liveIcon.setImageResource(R.drawable.pay_video_big);
					}
					else if (RankLiveAdapter.this.bean.getPay_live_status() == 2)
					{
						liveIcon.setImageResource(R.drawable.paid_video_big);
					}
				}
			}
		}

		public void bindBean(LiveBean bean)
		{
			// Stores the bean in the shared field that the count text below reads.
			RankLiveAdapter.this.bean = bean;
			nameText.setText(bean.getNickname());
			CelebrityUtil.setCelebrityIcon(vipIcon, bean.getYtypevt());

			// Uses the large cover from covers.getB, falling back to a fixed URI when covers or
			// its value is missing, and decodes it at 250 by 250.
			String iconUrl = (bean.getCovers() == null || TextUtils.isEmpty(bean.getCovers().getB())) ? "http://media.example" : bean.getCovers().getB();
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).setResizeOptions(new ResizeOptions(250, 250)).build();
			DraweeController draweeController = Fresco.newDraweeControllerBuilder().setOldController(photo.getController()).setImageRequest(imageRequest).build();
			photo.setController(draweeController);
			// The address is hidden when empty so that a recycled row does not keep the previous
			// address visible.
			if (!TextUtils.isEmpty(bean.getAddress()))
			{
				addressText.setText(bean.getAddress());
				addressText.setVisibility(View.VISIBLE);
			}
			else
			{
				addressText.setVisibility(View.GONE);
			}
			// Live rows show formatted online viewers followed by 人, and all other rows show
			// formatted total views followed by 观看.
			if (RankLiveAdapter.this.type == MediaType.LIVE)
			{
				personCountText.setText(NumberFormatUtil.format(RankLiveAdapter.this.bean.getOnline()) + "人");
			}
			else
			{
				personCountText.setText(NumberFormatUtil.format(RankLiveAdapter.this.bean.getViews()) + "观看");
			}

		}

		public void bindTags(LiveBean bean)
		{
			// Clears the tags left from the holder's previous bind before adding this entry's
			// tags. A null or empty tag list leaves the layout empty.
			tagLayout.removeAllViewsInLayout();
			List<LiveTagBean> tagList = bean.getLiveTagList();
			if (null != tagList && tagList.size() != 0)
			{
				for (int i = 0; i < tagList.size(); i++)
				{
					final View tagView = View.inflate(context, R.layout.view_live_tag, null);
					LiveTagBean tagBean = tagList.get(i);
					// A tag with an empty widget_type is skipped and adds no view. Type "0" is an
					// image tag, and any other value is a text tag.
					if (!TextUtils.isEmpty(tagBean.getWidget_type()))
					{
						if (tagBean.getWidget_type().equals("0"))
						{// 图片标签
							final ImageView tagImage = (ImageView) tagView.findViewById(R.id.tag_img);
							tagImage.setVisibility(View.VISIBLE);
							// The bitmap loads asynchronously, and the callback reaches the UI
							// thread by casting the context to an Activity, so this adapter's
							// context has to be an Activity.
							BitmapLoader imageManager = new BitmapLoader();
							imageManager.load(context, tagBean.getImg_url(), null, new BitmapLoadCallback()
							{

								@Override
								public void onSuccess(final Bitmap bitmap)
								{
									((Activity) context).runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
											// The bitmap's pixel size is scaled by 0.33 and
											// treated as dp: a 60 by 30 bitmap becomes 19.8 by 9.9
											// dp before conversion to pixels.
											lp.height = DensityUtil.dp2px(context, bitmap.getHeight() * 0.33f);
											lp.width = DensityUtil.dp2px(context, bitmap.getWidth() * 0.33f);
											tagImage.setImageBitmap(bitmap);
											tagImage.setLayoutParams(lp);
										}
									});
								}

								// Nothing is done on failure, and the tag view is still added
								// below.
								@Override
								public void onFailure()
								{

								}
							});
						}
						else
						{// 文字标签
							TextView tagText = (TextView) tagView.findViewById(R.id.tag_tv);
							tagText.setVisibility(View.VISIBLE);
							tagText.setText(tagBean.getWord());
							// Any exception in here, such as a missing or malformed color or a
							// null location, hides this text tag instead of failing the bind.
							try
							{
								tagText.setTextColor(Color.parseColor(tagBean.getForeground_color()));
								// Tags at any location other than "0" or "2" sit on the right
								// side, going by the alignment below. They round their left
								// corners by 11.5 dp and keep the right corners square. Radii go
								// in x,y pairs for top-left, top-right, bottom-right and
								// bottom-left. Padding is 10 dp on the rounded side and 4 dp on
								// the other.
								if (!tagBean.getLocation().equals("0") && !tagBean.getLocation().equals("2"))
								{
									GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
											new int[] { Color.parseColor(tagBean.getBackground_color()), Color.parseColor(tagBean.getBackground_color_right()) });
									float[] conner = new float[] { DensityUtil.dp2px(context, 11.5f), DensityUtil.dp2px(context, 11.5f), 0, 0, 0, 0, DensityUtil.dp2px(context, 11.5f), DensityUtil.dp2px(context, 11.5f) };
									gradientDrawable.setCornerRadii(conner);
									gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
									// setBackground exists from API 16 on, so older devices use
									// setBackgroundDrawable instead.
									if (Build.VERSION.SDK_INT >= 16)
									{
										tagText.setBackground(gradientDrawable);
									}
									else
									{
										tagText.setBackgroundDrawable(gradientDrawable);
									}
									tagText.setPadding(DensityUtil.dp2px(context, 10.0f), 0, DensityUtil.dp2px(context, 4.0f), 0);
								}
								else
								{
									// Left-side tags mirror this: the right corners are rounded
									// and the larger padding goes on the right.
									GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
											new int[] { Color.parseColor(tagBean.getBackground_color()), Color.parseColor(tagBean.getBackground_color_right()) });
									float[] conner = new float[] { 0, 0, DensityUtil.dp2px(context, 11.5f), DensityUtil.dp2px(context, 11.5f), DensityUtil.dp2px(context, 11.5f), DensityUtil.dp2px(context, 11.5f), 0, 0 };
									gradientDrawable.setCornerRadii(conner);
									gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
									if (Build.VERSION.SDK_INT >= 16)
									{
										tagText.setBackground(gradientDrawable);
									}
									else
									{
										tagText.setBackgroundDrawable(gradientDrawable);
									}
									tagText.setPadding(DensityUtil.dp2px(context, 4.0f), 0, DensityUtil.dp2px(context, 10.0f), 0);
								}
							}
							catch (Exception e)
							{
								tagText.setVisibility(View.GONE);
							}

						}
						// Location picks the corner of the tag layout: "0" is top-left, "1"
						// top-right, "2" bottom-left and any other value bottom-right.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						if (tagBean.getLocation().equals("0"))
						{
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						}
						else if (tagBean.getLocation().equals("1"))
						{
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}
						else if (tagBean.getLocation().equals("2"))
						{
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						}
						else
						{
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}
						// Margins arrive as decimal strings, are truncated to whole dp and then
						// converted to pixels, so "5.7" becomes 5 dp.
						layoutParams.setMargins(DensityUtil.dp2px(context, Double.valueOf(tagBean.getMargin_left()).intValue()), DensityUtil.dp2px(context, Double.valueOf(tagBean.getMargin_top()).intValue()),
								DensityUtil.dp2px(context, Double.valueOf(tagBean.getMargin_right()).intValue()), DensityUtil.dp2px(context, Double.valueOf(tagBean.getMargin_bottom()).intValue()));
						tagView.setLayoutParams(layoutParams);
						tagLayout.addView(tagView);
					}
				}
			}
		}
	}
}
