/*
 * Share dialog for one video that adds collect, praise, not-interested and report actions to the
 * base share dialog's buttons. bindVideo must run before any click: it stores the VideoBean, hands
 * the video id to the base share setup, and sets the collect and praise icons from the bean's
 * flags. For a logged-out user, collect and praise open the login screen and close the dialog.
 * Otherwise they toggle the state through CommentManager, write the new flag into the bean, swap
 * the icon and post an event on the default EventBus.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.comment.CommentManager;
import com.yixia.live.R;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.helper.ZhanshaReporter;
import com.yixia.zhansha.share.ShareData;
import com.yixia.zhansha.sharedialog.ShareDialog;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.CollectionEvent;
import tv.garvoza.play.bean.event.PraiseEvent;
import tv.garvoza.play.bean.event.UnInterestEvent;
import tv.garvoza.play.util.DeviceUtil;

public class VideoActionDialog extends ShareDialog {
	/**
	 * Set by bindVideo and read by the collect, praise, not-interested and report paths, so it
	 * must be bound before the dialog takes clicks; the actions also write its flags and praise
	 * count in place.
	 */
	private VideoBean video;

	public VideoActionDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The id goes to the share setup as a string, so id 123 is passed as "123". A flag value of 1
	 * picks the filled icon and any other value the empty one.
	 */
	public void bindVideo(VideoBean video, ShareData shareData, int orientation) {
		this.video = video;
		super.shareVideo(String.valueOf(video.getVideoid()), shareData, orientation);
		if (this.video.getIs_collection() == 1) {
			collectionButton.setCompoundDrawables(null, context.getResources()
					.getDrawable(R.drawable.ic_video_collected_dialog), null, null);
		} else {
			collectionButton.setCompoundDrawables(null, context.getResources()
					.getDrawable(R.drawable.ic_video_uncollected_dialog), null,
					null);
		}
		styleButton(collectionButton);
		if (this.video.getIs_praise() == 1) {
			praiseButton.setCompoundDrawables(null, context.getResources()
					.getDrawable(R.drawable.ic_video_prise_dialog), null, null);
		} else {
			praiseButton.setCompoundDrawables(null, context.getResources()
					.getDrawable(R.drawable.ic_video_unprise_dialog), null,
					null);
		}
		styleButton(praiseButton);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Collect and praise are handled here alone and never reach super.onClick, so the base
		// dialog does not act on them.
		if (id == R.id.collection_btn) {
			// Without a login the dialog only opens the login screen and closes, leaving the
			// collection state untouched.
			if (!MemberBean.isLogin()) {
				GameNavigator.openLogin(context);
				dismiss();
			} else {
				if (video.getIs_collection() == 1) {
					removeCollection();
				} else {
					addCollection();
				}
			}
		} else if (id == R.id.prise_btn) {
			if (!MemberBean.isLogin()) {
				GameNavigator.openLogin(context);
				dismiss();
			} else {
				if (video.getIs_praise() == 1) {
					cancelPraise();
				} else {
					addPraise();
				}
			}
		} else {
			// Not-interested and report fall through to super.onClick after their own work, as do
			// all other ids.
			if (id == R.id.uninterested_btn) {
				// The event carries the video id and the list position stored on the bean.
				EventBus.getDefault().post(new UnInterestEvent(video.getVideoid(), video.getPosition()));
			} else if (id == R.id.report_btn) {
				// A logged-out report returns here, so the base dialog's click handling is skipped
				// on this path only.
				if (!MemberBean.isLogin()) {
					GameNavigator.openLogin(context);
					dismiss();
					return;
				}
				Intent report = new Intent(context, ReportAvtivity.class);
				// The whole VideoBean goes into the intent extras under the key "video".
				report.putExtra("video", video);
				context.startActivity(report);
			}
			// the remaining buttons are handled by the base dialog
			super.onClick(v);
		}
	}

	/**
	 * Unlike praise, the bean flag, icon and CollectionEvent change only inside onSuccess, so a
	 * failed request leaves the state as it was and shows the server message instead.
	 */
	private void addCollection() {
		if (checkNetwork()) {
			ZhanshaReporter.sendPraise(video.getContext(), video.getVideoid());
			CommentManager.getInstance().collect(String.valueOf(video.getVideoid()),
					new NetworkRequest.ResponseCallback<Object>() {
						@Override
						public void onSuccess(Object data) {
							video.setIs_collection(1);
							collectionButton.setCompoundDrawables(
									null,
									context.getResources()
											.getDrawable(
													R.drawable.ic_video_collected_dialog),
									null, null);
							styleButton(collectionButton);
							// The event reports the new state 1 with type ADD, read after the bean
							// was updated.
							EventBus.getDefault().post(new CollectionEvent(video
									.getVideoid(), video.getPosition(), 1,
									false, CollectionEvent.CollectionType.ADD));
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(int errorCode, String message) {
							// A null or empty message is passed on as an empty toast text.
							ToastUtil.show(getContext(),
									TextUtils.isEmpty(message) ? "" : message);
						}

					});

		}
	}

	/**
	 * Mirror of addCollection: the flag drops to 0, and the empty icon and a CANCEL event follow
	 * only after the server confirms.
	 */
	private void removeCollection() {
		if (checkNetwork()) {
			ZhanshaReporter.sendCancelPraise(video.getContext(), video.getVideoid());
			CommentManager.getInstance().cancelCollect(String.valueOf(video.getVideoid()),
					new NetworkRequest.ResponseCallback<Object>() {
						@Override
						public void onSuccess(Object data) {
							video.setIs_collection(0);
							collectionButton
									.setCompoundDrawables(
											null,
											context.getResources()
													.getDrawable(
															R.drawable.ic_video_uncollected_dialog),
											null, null);
							styleButton(collectionButton);
							EventBus.getDefault().post(new CollectionEvent(video
									.getVideoid(), video.getPosition(), 0,
									false, CollectionEvent.CollectionType.CANCEL));
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(int errorCode, String message) {
							ToastUtil.show(getContext(),
									TextUtils.isEmpty(message) ? "" : message);
						}
					});
		}
	}

	/**
	 * Praise is applied locally first. The count rises by one, the flag becomes 1 and the icon
	 * changes before the request is sent, and the PraiseEvent is posted right after sending
	 * without waiting for the reply.
	 */
	public void addPraise() {
		if (checkNetwork()) {
			ZhanshaReporter.sendFollow(video.getContext(), video.getVideoid());
			video.setPraise_sum(video.getPraise_sum() + 1);
			video.setIs_praise(1);
			praiseButton.setCompoundDrawables(null, context.getResources()
					.getDrawable(R.drawable.ic_video_prise_dialog), null, null);
			styleButton(praiseButton);
			CommentManager.getInstance().praise(String.valueOf(video.getVideoid()),
					new NetworkRequest.ResponseCallback<Object>() {
						@Override
						public void onSuccess(Object data) {
							// On success the praise is also passed on to notifyPraised with the id
							// string.
							CommentManager.getInstance().notifyPraised(String.valueOf(video.getVideoid()), null);
						}

						@Override
						public void onFailure(int errorCode, String message) {

						}

						@Override
						public void onFinish() {
						}
					});
			postPraiseEvent(PraiseEvent.PraiseType.ADD_PRAISE);
		}
	}

	/**
	 * Like addPraise, the local state changes first and the event is posted right after the
	 * request, with no callback given to CommentManager.
	 */
	public void cancelPraise() {
		if (checkNetwork()) {
			ZhanshaReporter.sendUnfollow(video.getContext(), video.getVideoid());
			// The count falls by one but never below zero: 5 becomes 4, while 0 stays 0.
			video.setPraise_sum(video.getPraise_sum() - 1 >= 0 ? video
					.getPraise_sum() - 1 : 0);
			video.setIs_praise(0);
			praiseButton
					.setCompoundDrawables(
							null,
							context.getResources().getDrawable(
									R.drawable.ic_video_unprise_dialog), null,
							null);
			styleButton(praiseButton);
			CommentManager.getInstance().cancelPraise(String.valueOf(video.getVideoid()), null);
			postPraiseEvent(PraiseEvent.PraiseType.CANCEL_PRAISE);
		}
	}

	/**
	 * Copies the bean's current flag and count into the event, so callers must update the bean
	 * first; both praise methods do so before calling here.
	 */
	private void postPraiseEvent(PraiseEvent.PraiseType type) {
		PraiseEvent event = new PraiseEvent();
		event.setVideoid(video.getVideoid());
		event.setPosition(video.getPosition());
		event.setIs_praise(video.getIs_praise());
		event.setPraise_sum(video.getPraise_sum());
		event.setType(type);
		EventBus.getDefault().post(event);
	}

	/**
	 * Gate for all four actions: with no network it shows a toast and returns false, so nothing is
	 * reported, sent or changed.
	 */
	private boolean checkNetwork() {
		if (!DeviceUtil.isNetworkAvailable(getContext())) {
			ToastUtil.show(getContext(), "网络飘到了火星，请稍后再试");
			return false;
		}
		return true;
	}

}
