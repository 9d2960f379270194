/*
 * Stores private-chat users, relations and messages through the app's content provider, and pushes
 * outgoing messages to MessageSender. An outgoing send first inserts the message row, then uses
 * the row id from the returned Uri as the ack id of a NetTransationBean filled with the logged-in
 * member's profile; sendToService stamps the sender id and hands it off. An incoming
 * NetTransationBean goes through insertMsg, which upserts the sender and then calls the insert
 * method for its type. Every insert method first refreshes the conversation summary through
 * MemberRelationBiz, writes the row, and for incoming unread messages re-derives the summary from
 * the newest stored message. The static context set by init is the shared state that most methods
 * need before they are called.
 */
package com.yixia.privatechat.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.PreferenceHelper;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.GiftJson;
import com.yixia.privatechat.bean.ImageJson;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.play.service.MessageSender;

/**
 * 插入好友、发消息、清楚好友、删除好友
 */
public class DaoBiz {
	/**
	 * Shared context used for every content-resolver call except in getUser; it stays null until
	 * init runs, so the insert, update and delete methods need init first.
	 */
	public static Context mContext;
	/**
	 * 初始化 DaoBiz
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Only the first non-null context is kept; later init calls leave the stored one in place.
		if (mContext == null) {
			mContext = context;
		}
	}
	
	/**
	 * 插入并更新用户
	 * 
	 * @param userID
	 * @param userName
	 * @param relationShip
	 *            自己和好友的关系
	 * @param userHeadURL
	 * @param vipType
	 * @param level
	 */
	public static void insertUser(String userID, String userName, @Nullable Integer relationShip, String userHeadURL, int vipType, int level) {
		// Delegates with no system account id and an isSysAccount value of 0.
		insertUser(userID, userName, relationShip, userHeadURL, vipType, level, null, 0);
	}
	
	/**
	 * Upserts the member row keyed by memberid and stamps lastvisitortime with the current time,
	 * then upserts the relation row for the logged-in member.
	 */
	public static void insertUser(String userID, String userName, @Nullable Integer relationShip, String userHeadURL, int vipType, int level, String sysAccountId, int isSysAccount) {
		long currentTimeMillis = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("memberid", userID);
		values.put("nickname", userName);
		values.put("avatar", userHeadURL);
		values.put("vtype", vipType);
		values.put("level", level);
		values.put("lastvisitortime", currentTimeMillis);
		values.put("sysaccountid", sysAccountId);
		values.put("issysaccount", isSysAccount);
		// Update-then-insert acts as an upsert: the update reports how many rows matched, and a
		// new row is inserted only when that count is 0.
		int update = mContext.getContentResolver().update(IMPrivate.YxMember.CONTENT_URI, values, "memberid = ?", new String[] { "" + userID });

		if (update == 0) {
			mContext.getContentResolver().insert(IMPrivate.YxMember.CONTENT_URI, values);
		}

		// The relation value passes through as given; a null leaves the stored relation column
		// untouched, and tmprelation is never touched from here.
		updateMemberFriendTmpRelation(userID, relationShip, null);
	}

	/**
	 * Upserts the relation row for this friend under the logged-in member; a null argument leaves
	 * that column out of the values, so an existing row keeps its old value, and updatetime is
	 * refreshed on every call.
	 */
	public static void updateMemberFriendTmpRelation(String userID, @Nullable Integer relationShip, @Nullable Integer tmpRelationship) {
		ContentValues values = new ContentValues();
		values.put("friendid", userID);
		if (relationShip != null) {
			values.put("relation", relationShip);
		}
		if (tmpRelationship != null) {
			values.put("tmprelation", tmpRelationship);
		}
		values.put("updatetime", System.currentTimeMillis());
		// The where clause scopes the row to the pair of friend id and logged-in member id, so
		// relations stored for another logged-in account are not changed.
		int update = mContext.getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values, "friendid = ? AND memberid=?", new String[] { userID + "", MemberBean.getInstance().getMemberid() + "" });
		if (update == 0) {
			// memberid is only added for the insert, because on the update path the where clause
			// already pins it.
			values.put("memberid", MemberBean.getInstance().getMemberid());
			mContext.getContentResolver().insert(IMPrivate.YxMemberRelation.CONTENT_URI, values);
		}
	}

	/**
	 * * 插入Text于数据库中，并同时发送给服务器
	 * 
	 * @param friendIDMemberID
	 * @param message
	 * @param ReadStatus
	 * @param sendMemberID
	 * @param sendStatus
	 * @return
	 */
	public static Uri insertTextandSendService(long friendIDMemberID, String message, int ReadStatus, long sendMemberID, int sendStatus) {
		// The local row is written first, so the message exists in the database before the network
		// send and its row id can serve as the ack id.
		Uri uri = insertText(friendIDMemberID + "", message, ReadStatus, sendMemberID + "", sendStatus, null, null);
		// getMsgID returns 0 when the Uri is null or its last segment is not a number, and in that
		// case nothing is sent.
		int ackID = getMsgID(uri);
		if (ackID != 0) {
			// The sender's display fields come from the logged-in member singleton, so the
			// receiver can upsert this user from the bean alone.
			MemberBean memberBean = MemberBean.getInstance();
			NetTransationBean bean = new NetTransationBean();
			bean.setAckId(ackID + "");
			bean.setTo(friendIDMemberID + "");
			bean.setNickname(memberBean.getNickname());
			bean.setAvatar(memberBean.getAvatar());
			bean.setYtypevt(memberBean.getYtypevt());
			bean.setLevel(memberBean.getLevel());
			bean.setType(MsgTypeUtil.TEXT);
			bean.setMessage(message);
			// sendToService fills in the from field before handing the bean to MessageSender.
			sendToService(bean);
		}
		return uri;
	}

	/**
	 * 插入文本消息于数据库中
	 * 
	 * @param friendIDMemberID
	 * @param message
	 * @param ReadStatus
	 * @param sendMemberID
	 * @param sendStatus
	 * @param time
	 *            不填系统自己加上
	 */
	public static Uri insertText(String friendIDMemberID, String message, int ReadStatus, String sendMemberID, int sendStatus, @Nullable Long time, String warning) {
		if (time == null) {
			// A missing time becomes the current time minus the long stored under improvementTime,
			// defaulting to 0; for example, a clock of 1,000,000 with a stored 200 gives a
			// createtime of 999,800.
			time = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
		}

		MsgJson msgJson = new MsgJson();
		msgJson.setReadstatus(ReadStatus);
		msgJson.setSendstatus(sendStatus);
		msgJson.setLastdisplaytext(message);
		msgJson.setMessagetype(MsgTypeUtil.TEXT);
		// The conversation summary is refreshed before the row is inserted; the boolean flag is
		// true only for an incoming unread message, and the summary JSON carries the raw text.
		MemberRelationBiz.updateMemberFriend(friendIDMemberID, ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);
		ContentValues values = new ContentValues();
		values.put("friendidmemberid", friendIDMemberID);
		values.put("messagetype", MsgTypeUtil.TEXT);
		values.put("message", message);
		values.put("readstatus", ReadStatus);
		values.put("sendmemberid", sendMemberID);
		values.put("sendstatus", sendStatus);
		// Only the text insert records loginmemberid, and deleteMemberFriend's message delete
		// filters on that column.
		values.put("loginmemberid", MemberBean.getInstance().getMemberid());
		values.put("createtime", time);
		values.put("warning", warning);
		// update_screen_now is written as 0 for every status except incoming unread; for incoming
		// unread the column is left out of the values.
		if (ReadStatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			values.put("update_screen_now", 0);
		}
		Uri uri = mContext.getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);
		// An incoming message may carry an older server time than messages already stored, so the
		// summary is checked against the newest stored message.
		if (ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			// The friend id must parse as a long on this path, or Long.parseLong throws
			// NumberFormatException.
			MsgBean msg = MessageBiz.getLastOneMsg(Long.parseLong(friendIDMemberID));
			// If the newest stored message has a different createtime than the one just inserted,
			// the summary written above belongs to an older message and is replaced with the
			// newest one. For example, inserting time 500 when a message at 900 exists rewrites
			// the summary from the 900 message.
			if (msg != null && msg.getCreatetime() != time) {
				MsgJson msgJsonResearch = new MsgJson();
				msgJsonResearch.setReadstatus(msg.getReadstatus());
				msgJsonResearch.setSendstatus(msg.getSendstatus());
				msgJsonResearch.setMessagetype(msg.getMessagetype());
				// Media types get fixed bracketed labels instead of their stored JSON message
				// body; every other type shows its message text.
				if (msg.getMessagetype() == MsgTypeUtil.AUDIO) {
					msgJsonResearch.setLastdisplaytext("[语音]");
				} else if (msg.getMessagetype() == MsgTypeUtil.IMAGE) {
					msgJsonResearch.setLastdisplaytext("[图片]");
				} else if (msg.getMessagetype() == MsgTypeUtil.GIFT) {
					msgJsonResearch.setLastdisplaytext("[礼物]");
				} else {
					msgJsonResearch.setLastdisplaytext(msg.getMessage());
				}
				// This correction passes false as the flag, unlike the first summary update for
				// the incoming message.
				MemberRelationBiz.updateMemberFriend(friendIDMemberID + "", false, msgJsonResearch.toJson(), null);
			}
		}
		return uri;
	}

        /**
         * 插入跳转消息于数据库中
         *
         * @param friendIDMemberID
         * @param message
         * @param ReadStatus
         * @param sendMemberID
         * @param sendStatus
         * @param time
         *            不填系统自己加上
         */
        public static Uri insertJump(String friendIDMemberID, String message, int ReadStatus, String sendMemberID, int sendStatus, @Nullable Long time, String ackid) {
            if (time == null) {
                // Same default time rule as insertText: the current time minus the stored
                // improvementTime offset.
                time = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
            }

            MsgJson msgJson = new MsgJson();
            msgJson.setReadstatus(ReadStatus);
            msgJson.setSendstatus(sendStatus);
            msgJson.setLastdisplaytext(message);
            msgJson.setMessagetype(MsgTypeUtil.JUMP);

            String showmessage = "";
            String msg = "";
            // The message must be a JSON object; its contents field becomes the displayed text and
            // its link_data field is stored in the jump column.
            try {
                JSONObject obj = new JSONObject(message);
                showmessage = obj.optString("contents");
                msg = obj.optString("link_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Unlike the other insert methods, the summary passed here is the plain contents text
            // and not MsgJson output.
            MemberRelationBiz.updateMemberFriend(friendIDMemberID, ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, showmessage, null);
            ContentValues values = new ContentValues();
            // The ack id received with the message is stored in the row; the other insert methods
            // leave the ackid column out.
            values.put("ackid", ackid);
            values.put("friendidmemberid", friendIDMemberID);
            values.put("messagetype", MsgTypeUtil.JUMP);
            values.put("message", showmessage);
            values.put("readstatus", ReadStatus);
            values.put("sendmemberid", sendMemberID);
            values.put("sendstatus", sendStatus);
            values.put("loginmemberid", MemberBean.getInstance().getMemberid());
            values.put("createtime", time);
            values.put("jump", msg);
            if (ReadStatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
                values.put("update_screen_now", 0);
            }
            Uri uri = mContext.getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);
            // Same newest-message check as insertText, now with a separate branch for jump
            // messages.
            if (ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
                MsgBean msgBean = MessageBiz.getLastOneMsg(Long.parseLong(friendIDMemberID));
                if (msgBean != null && msgBean.getCreatetime() != time) {
                    MsgJson msgJsonResearch = new MsgJson();
                    msgJsonResearch.setReadstatus(msgBean.getReadstatus());
                    msgJsonResearch.setSendstatus(msgBean.getSendstatus());
                    msgJsonResearch.setMessagetype(msgBean.getMessagetype());
                    if (msgBean.getMessagetype() == MsgTypeUtil.AUDIO) {
                        msgJsonResearch.setLastdisplaytext("[语音]");
                    } else if (msgBean.getMessagetype() == MsgTypeUtil.IMAGE) {
                        msgJsonResearch.setLastdisplaytext("[图片]");
                    } else if (msgBean.getMessagetype() == MsgTypeUtil.GIFT) {
                        msgJsonResearch.setLastdisplaytext("[礼物]");
                    } else if(msgBean.getMessagetype() == MsgTypeUtil.JUMP) {
                        // A jump message as the latest message shows that message's stored
                        // contents text.
                        msgJsonResearch.setLastdisplaytext(msgBean.getMessage());
                    } else {
                        msgJsonResearch.setLastdisplaytext(msgBean.getMessage());
                    }
                    MemberRelationBiz.updateMemberFriend(friendIDMemberID + "", false, msgJsonResearch.toJson(), null);
                }
            }
            return uri;
        }

	/**
	 * * 插入图片于数据库中，并同时发送给服务器
	 * 
	 * @param friendIDMemberID
	 * @param imageUrl
	 * @param thumbImageUrl
	 * @param width
	 * @param height
	 * @param ReadStatus
	 * @param sendMemberID
	 * @param sendStatus
	 * @return
	 */
	public static Uri insertPicAndSendService(long friendIDMemberID, String imageUrl, String thumbImageUrl, int width, int height, int ReadStatus, String sendMemberID, int sendStatus) {

		// Sending mirrors insertTextandSendService: local insert first, then the row id becomes
		// the ack id.
		Uri uri = insertPic(friendIDMemberID + "", imageUrl, thumbImageUrl, width, height, ReadStatus, sendMemberID, sendStatus, null);
		int ackID = getMsgID(uri);
		if (ackID != 0) {
			MemberBean memberBean = MemberBean.getInstance();
			NetTransationBean bean = new NetTransationBean();
			bean.setAckId(ackID + "");
			bean.setTo(friendIDMemberID + "");
			bean.setNickname(memberBean.getNickname());
			bean.setAvatar(memberBean.getAvatar());
			bean.setYtypevt(memberBean.getYtypevt());
			bean.setLevel(memberBean.getLevel());
			bean.setType(MsgTypeUtil.IMAGE);
			// Only the full image URL and dimensions are sent; the thumbnail URL is kept in the
			// local row alone.
			bean.setImage_url(imageUrl);
			bean.setPic_width(width);
			bean.setPic_height(height);
			sendToService(bean);
		}
		return uri;
	}

	/**
	 * 插入图片于数据库中
	 * 
	 * @param friendIDMemberID
	 * @param imageUrl
	 * @param thumbImageUrl
	 * @param width
	 * @param height
	 * @param ReadStatus
	 * @param sendMemberID
	 * @param sendStatus
	 * @param time
	 * @return
	 */
	public static Uri insertPic(String friendIDMemberID, String imageUrl, String thumbImageUrl, int width, int height, int ReadStatus, String sendMemberID, int sendStatus, Long time) {
		if (time == null) {
			time = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
		}
		MsgJson msgJson = new MsgJson();
		msgJson.setReadstatus(ReadStatus);
		msgJson.setSendstatus(sendStatus);
		// The summary text for an image differs from the bracketed label used when the summary is
		// rebuilt from the newest message.
		msgJson.setLastdisplaytext("图片");
		msgJson.setMessagetype(MsgTypeUtil.IMAGE);
		MemberRelationBiz.updateMemberFriend(friendIDMemberID, ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);
		ContentValues value = new ContentValues();
		value.put("friendidmemberid", friendIDMemberID);
		value.put("messagetype", MsgTypeUtil.IMAGE);
		ImageJson json = new ImageJson();
		json.setImageUrl(imageUrl);
		json.setThumbImageUrl(thumbImageUrl);
		json.setWidth(width);
		json.setHeight(height);
		// The image fields go into the message column as ImageJson text, which is why the rebuild
		// branches show a label instead of this body.
		value.put("message", json.toJson());
		value.put("sendmemberid", sendMemberID);
		value.put("readstatus", ReadStatus);
		value.put("sendstatus", sendStatus);
		value.put("createtime", time);
		if (ReadStatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			value.put("update_screen_now", 0);
		}
		Uri uri = mContext.getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, value);
		if (ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {// 接收新消息，判断是否跟最新消息一样
			MsgBean msg = MessageBiz.getLastOneMsg(Long.parseLong(friendIDMemberID));
			if (msg != null && msg.getCreatetime() != time) {
				MsgJson msgJsonResearch = new MsgJson();
				msgJsonResearch.setReadstatus(msg.getReadstatus());
				msgJsonResearch.setSendstatus(msg.getSendstatus());
				msgJsonResearch.setMessagetype(msg.getMessagetype());
				if (msg.getMessagetype() == MsgTypeUtil.AUDIO) {
					msgJsonResearch.setLastdisplaytext("[语音]");
				} else if (msg.getMessagetype() == MsgTypeUtil.IMAGE) {
					msgJsonResearch.setLastdisplaytext("[图片]");
				} else if (msg.getMessagetype() == MsgTypeUtil.GIFT) {
					msgJsonResearch.setLastdisplaytext("[礼物]");
				} else {
					msgJsonResearch.setLastdisplaytext(msg.getMessage());
				}
				MemberRelationBiz.updateMemberFriend(friendIDMemberID + "", false, msgJsonResearch.toJson(), null);
			}
		}
		return uri;
	}

	/**
	 * * 插入语音于数据库中，并同时发送给服务器
	 * 
	 * @param friendIDMemberID
	 * @param RecoderURL
	 * @param seconds
	 * @param sendMemberID
	 * @param ReadStatus
	 * @param sendStatus
	 * @return
	 */
	public static Uri insertAudioAndSendService(long friendIDMemberID, String RecoderURL, int seconds, String sendMemberID, int ReadStatus, int sendStatus) {
		// Local insert happens first; a zero row id from getMsgID skips the network send.
		Uri uri = insertAudio(friendIDMemberID + "", RecoderURL, seconds, sendMemberID, ReadStatus, sendStatus, null);
		int ackID = getMsgID(uri);
		if (ackID != 0) {
			MemberBean memberBean = MemberBean.getInstance();
			NetTransationBean bean = new NetTransationBean();
			bean.setAckId(ackID + "");
			bean.setTo(friendIDMemberID + "");
			bean.setNickname(memberBean.getNickname());
			bean.setAvatar(memberBean.getAvatar());
			bean.setYtypevt(memberBean.getYtypevt());
			bean.setLevel(memberBean.getLevel());
			bean.setType(MsgTypeUtil.AUDIO);
			bean.setRecoder_url(RecoderURL);
			// The duration in seconds goes out alongside the recording URL.
			bean.setRecoder_time(seconds);
			sendToService(bean);
		}
		return uri;
	}

	/**
	 * 插入语音于数据库中
	 * 
	 * @param friendIDMemberID
	 * @param RecoderURL
	 * @param seconds
	 * @param sendMemberID
	 * @return
	 */
	public static Uri insertAudio(String friendIDMemberID, String RecoderURL, int seconds, String sendMemberID, int ReadStatus, int sendStatus, Long time) {
		if (time == null) {
			// Same default time rule: the current time minus the stored improvementTime offset, or
			// the plain current time when nothing is stored.
			time = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
		}
		MsgJson msgJson = new MsgJson();
		msgJson.setReadstatus(ReadStatus);
		msgJson.setSendstatus(sendStatus);
		// The summary label here matches the one used when an audio message is the newest one.
		msgJson.setLastdisplaytext("[语音]");
		msgJson.setMessagetype(MsgTypeUtil.AUDIO);
		MemberRelationBiz.updateMemberFriend(friendIDMemberID, ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);
		ContentValues value = new ContentValues();
		value.put("friendidmemberid", friendIDMemberID);
		value.put("messagetype", MsgTypeUtil.AUDIO);
		AudioJson json = new AudioJson();
		json.setRecoderURL(RecoderURL);
		json.setSeconds(seconds);
		// The recording URL and duration are stored together as AudioJson text in the message
		// column.
		value.put("message", json.toJson());
		value.put("sendmemberid", sendMemberID);
		value.put("readstatus", ReadStatus);
		value.put("sendstatus", sendStatus);
		value.put("createtime", time);
		if (ReadStatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			value.put("update_screen_now", 0);
		}
		Uri uri = mContext.getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, value);
		if (ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			MsgBean msg = MessageBiz.getLastOneMsg(Long.parseLong(friendIDMemberID));
			if (msg != null && msg.getCreatetime() != time) {
				MsgJson msgJsonResearch = new MsgJson();
				msgJsonResearch.setReadstatus(msg.getReadstatus());
				msgJsonResearch.setSendstatus(msg.getSendstatus());
				msgJsonResearch.setMessagetype(msg.getMessagetype());
				if (msg.getMessagetype() == MsgTypeUtil.AUDIO) {
					msgJsonResearch.setLastdisplaytext("[语音]");
				} else if (msg.getMessagetype() == MsgTypeUtil.IMAGE) {
					msgJsonResearch.setLastdisplaytext("[图片]");
				} else if (msg.getMessagetype() == MsgTypeUtil.GIFT) {
					msgJsonResearch.setLastdisplaytext("[礼物]");
				} else {
					msgJsonResearch.setLastdisplaytext(msg.getMessage());
				}
				MemberRelationBiz.updateMemberFriend(friendIDMemberID + "", false, msgJsonResearch.toJson(), null);
			}
		}
		return uri;
	}

	/**
	 * * 插入礼物于数据库中，并同时发送给服务器
	 * 
	 * @param friendIDMemberID
	 * @param giftId
	 * @param giftIcon
	 * @param giftNumber
	 * @param giftName
	 * @param msg
	 * @param ReadStatus
	 * @param sendMemberID
	 * @param sendStatus
	 * @return
	 */
	public static Uri insertGiftAndSendService(long friendIDMemberID, int giftId, String giftIcon, int giftNumber, String giftName, String msg, int ReadStatus, long sendMemberID, int sendStatus) {
		// The long ids are turned into strings for the local insert, and the row id then becomes
		// the ack id.
		Uri uri = insertGift(friendIDMemberID + "", giftId, giftIcon, giftNumber, giftName, msg, ReadStatus, sendMemberID + "", sendStatus, null);
		int ackID = getMsgID(uri);
		if (ackID != 0) {
			MemberBean memberBean = MemberBean.getInstance();
			NetTransationBean bean = new NetTransationBean();
			bean.setAckId(ackID + "");
			bean.setTo(friendIDMemberID + "");
			bean.setNickname(memberBean.getNickname());
			bean.setAvatar(memberBean.getAvatar());
			bean.setYtypevt(memberBean.getYtypevt());
			bean.setLevel(memberBean.getLevel());
			// The bean carries the gift id, name, amount and icon, while the optional text msg is
			// kept only in the local row.
			bean.setType(MsgTypeUtil.GIFT);
			bean.setGiftid(giftId);
			bean.setName(giftName);
			bean.setAmount(giftNumber);
			bean.setCover(giftIcon);
			sendToService(bean);
		}
		return uri;
	}

	/**
	 * 插入礼物于数据库
	 * 
	 * @param friendIDMemberID
	 * @param giftId
	 * @param giftIcon
	 * @param giftNumber
	 * @param giftName
	 * @param msg
	 * @param ReadStatus
	 * @param sendMemberID
	 * @param sendStatus
	 * @return
	 */
	public static Uri insertGift(String friendIDMemberID, int giftId, String giftIcon, int giftNumber, String giftName, String msg, int ReadStatus, String sendMemberID, int sendStatus,
			Long time) {
		if (time == null) {
			// Same default time rule as the other inserts.
			time = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
		}
		MsgJson msgJson = new MsgJson();
		msgJson.setReadstatus(ReadStatus);
		msgJson.setSendstatus(sendStatus);
		msgJson.setLastdisplaytext("[礼物]");
		msgJson.setMessagetype(MsgTypeUtil.GIFT);
		MemberRelationBiz.updateMemberFriend(friendIDMemberID, ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);
		ContentValues values = new ContentValues();
		values.put("friendidmemberid", friendIDMemberID);
		values.put("messagetype", MsgTypeUtil.GIFT);
		GiftJson json = new GiftJson();
		json.setGiftId(giftId);
		json.setGiftIcon(giftIcon);
		json.setGiftNumber(giftNumber);
		json.setGiftName(giftName);
		// The free-text msg is stored inside GiftJson together with the gift fields; incoming
		// gifts pass an empty string here.
		json.setMsg(msg);
		values.put("message", json.toJson());
		values.put("readstatus", ReadStatus);
		values.put("sendmemberid", sendMemberID);
		values.put("sendstatus", sendStatus);
		values.put("createtime", time);
		if (ReadStatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			values.put("update_screen_now", 0);
		}
		Uri uri = mContext.getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);
		if (ReadStatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			MsgBean msgBean = MessageBiz.getLastOneMsg(Long.parseLong(friendIDMemberID));
			// Same newest-message check as the other inserts, run only for incoming unread gifts.
			if (msgBean != null && msgBean.getCreatetime() != time) {
				MsgJson msgJsonResearch = new MsgJson();
				msgJsonResearch.setReadstatus(msgBean.getReadstatus());
				msgJsonResearch.setSendstatus(msgBean.getSendstatus());
				msgJsonResearch.setMessagetype(msgBean.getMessagetype());
				if (msgBean.getMessagetype() == MsgTypeUtil.AUDIO) {
					msgJsonResearch.setLastdisplaytext("[语音]");
				} else if (msgBean.getMessagetype() == MsgTypeUtil.IMAGE) {
					msgJsonResearch.setLastdisplaytext("[图片]");
				} else if (msgBean.getMessagetype() == MsgTypeUtil.GIFT) {
					msgJsonResearch.setLastdisplaytext("[礼物]");
				} else {
					msgJsonResearch.setLastdisplaytext(msgBean.getMessage());
				}
				MemberRelationBiz.updateMemberFriend(friendIDMemberID + "", false, msgJsonResearch.toJson(), null);
			}
		}
		return uri;
	}

	/**
	 * 发送msg给服务器
	 * 
	 * @param s
	 */
	public static void sendToService(NetTransationBean s) {
		// The sender id is always overwritten with the logged-in member id, so callers do not need
		// to set it.
		s.setFrom(String.valueOf(MemberBean.getInstance().getMemberid()));
		MessageSender.getInstance().send(s);
	}

	/**
	 * 通过好友id获取头像等信息
	 * 
	 * @param context
	 * @param friendIDMemberID
	 * @return
	 */
	public static UserBean getUser(Context context, long friendIDMemberID) {
		// Returns null when no member row matches the id; the relation is filled in only when a
		// relation row exists for the logged-in member.
		UserBean subcatBean = null;
		Cursor c = context.getContentResolver().query(IMPrivate.YxMember.CONTENT_URI, null, "memberid = ?", new String[] { "" + friendIDMemberID }, null);
		// Only the first matching member row is read, even if several rows share the memberid.
		if (c != null && c.getCount() > 0) {
			subcatBean = new UserBean();
			c.moveToPosition(0);
			subcatBean.setUserID(c.getLong(c.getColumnIndex("memberid")));
			subcatBean.setUserName(c.getString(c.getColumnIndex("nickname")));
			subcatBean.setUserHeadUrl(c.getString(c.getColumnIndex("avatar")));
			// The relation lookup uses the same friend-id and logged-in-member key as
			// updateMemberFriendTmpRelation.
			Cursor rc = context.getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI, null, "friendid = ? AND memberid=?", new String[] { "" + friendIDMemberID, MemberBean.getInstance().getMemberid() + "" }, null);
			if (rc != null && rc.moveToFirst()) {
				subcatBean.setRelationShip(rc.getInt(rc.getColumnIndex("relation")));
			}
			// The relation cursor is closed whether or not it had a row; the member cursor stays
			// open until the vtype and level columns are read below.
			if (rc != null) {
				rc.close();
			}
			subcatBean.setVip(c.getInt(c.getColumnIndex("vtype")));
			subcatBean.setLevel(c.getInt(c.getColumnIndex("level")));
		}
		if (c != null) {
			c.close();
		}
		return subcatBean;
	}

	/**
	 * 获取发消息返回的数据库id
	 * 
	 * @param uri
	 * @return
	 */
	public static int getMsgID(Uri uri) {
		int i = 0;
		try {
			String tempS = uri.toString();
			// The id is taken from the text after the last slash; for example, a Uri ending in
			// /message/42 yields 42.
			i = Integer.parseInt(tempS.substring(tempS.lastIndexOf("/") + 1, tempS.length()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static void setUnReadNumberView(TextView unread, int unreadNumber) {
		// Counts above 99 show an ellipsis, counts from 1 to 99 show the number, and 0 or negative
		// hides the view.
		if (unreadNumber > 99) {
			unread.setText("...");
		} else if (unreadNumber > 0) {
			unread.setText(unreadNumber + "");
		} else {
			// This branch only hides the view; the visible branches set text without changing
			// visibility.
			unread.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores one incoming message: the sender is upserted first, so the member row exists before
	 * the message and summary refer to it.
	 */
	public static void insertMsg(NetTransationBean bean) {
		// An isFollower of -1 becomes a null relation, which leaves any stored relation unchanged;
		// any other value is written.
		insertUser(bean.getFrom(), bean.getNickname(), bean.getIsFollower() == -1 ? null : Integer.valueOf(bean.getIsFollower()), bean.getAvatar(), bean.getYtypevt(), bean.getLevel(), bean.getSys_account_id(), bean.getIsSysAccount());
		if (bean.getType() == MsgTypeUtil.TEXT) {
			// The sender id is used as both the conversation id and the sendmemberid, and the row
			// is marked incoming unread with a successful send status.
			insertText(bean.getFrom(), bean.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, bean.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, bean.getTime(), bean.getWarning());
		} else if (bean.getType() == MsgTypeUtil.AUDIO) {
			insertAudio(bean.getFrom(), bean.getRecoder_url(), bean.getRecoder_time(), bean.getFrom(), MsgTypeUtil.MSG_RECEIVER_UN_READ, MsgTypeUtil.MSG_SEND_SUCCESS, bean.getTime());
		} else if (bean.getType() == MsgTypeUtil.IMAGE) {
			insertPic(bean.getFrom(), bean.getImage_url(), bean.getThumb_image_url(), bean.getPic_width(), bean.getPic_height(), MsgTypeUtil.MSG_RECEIVER_UN_READ, bean.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS,
					bean.getTime());
		} else if (bean.getType() == MsgTypeUtil.GIFT) {
			// The bean's cover and amount map to the gift icon and count, and the gift text is an
			// empty string.
			insertGift(bean.getFrom(), bean.getGiftid(), bean.getCover(), bean.getAmount(), bean.getName(), "", MsgTypeUtil.MSG_RECEIVER_UN_READ, bean.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, bean.getTime());
		} else if (bean.getType() == MsgTypeUtil.JUMP) {
                    // Jump messages also store the bean's ack id in their row.
                    insertJump(bean.getFrom(), bean.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, bean.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, bean.getTime(), bean.getAckId());
                }
	}

	/**
	 * Casts the argument to NetTransationBean, so any other type throws ClassCastException before
	 * anything is written.
	 */
	public static void insertMsg(Object object) {
		NetTransationBean bean = (NetTransationBean) object;
		insertUser(bean.getFrom(), bean.getNickname(), bean.getIsFollower() == -1 ? null : Integer.valueOf(bean.getIsFollower()), bean.getAvatar(), bean.getYtypevt(), bean.getLevel(), bean.getSys_account_id(), bean.getIsSysAccount());
		// This overload branches for text, audio, image and gift; a bean of any other type only
		// upserts the sender.
		if (bean.getType() == MsgTypeUtil.TEXT) {
			insertText(bean.getFrom(), bean.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, bean.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, bean.getTime(), bean.getWarning());
		} else if (bean.getType() == MsgTypeUtil.AUDIO) {
			insertAudio(bean.getFrom(), bean.getRecoder_url(), bean.getRecoder_time(), bean.getFrom(), MsgTypeUtil.MSG_RECEIVER_UN_READ, MsgTypeUtil.MSG_SEND_SUCCESS, bean.getTime());
		} else if (bean.getType() == MsgTypeUtil.IMAGE) {
			insertPic(bean.getFrom(), bean.getImage_url(), bean.getThumb_image_url(), bean.getPic_width(), bean.getPic_height(), MsgTypeUtil.MSG_RECEIVER_UN_READ, bean.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS,
					bean.getTime());
		} else if (bean.getType() == MsgTypeUtil.GIFT) {
			insertGift(bean.getFrom(), bean.getGiftid(), bean.getCover(), bean.getAmount(), bean.getName(), "", MsgTypeUtil.MSG_RECEIVER_UN_READ, bean.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, bean.getTime());
		}
	}

	/**
	 * 删除好友关系及好友信息
	 */
	public static void deleteMemberFriendAndRelation(long memberID) {
		// Relation rows are removed before the member row, each through its own biz class.
		MemberRelationBiz.deleteMemberRelation(memberID);
		MemberBiz.deleteMemberFriend(memberID);
	}

	/**
	 * 删除好友信息
	 * 
	 * @param friendID
	 */
	public static void deleteMemberFriend(long nowMemberID, long friendID) {
		// The member row is removed by friend id alone, with no filter on the logged-in member.
		mContext.getContentResolver().delete(IMPrivate.YxMember.CONTENT_URI, "memberid =?", new String[] { "" + friendID });
		// Relation rows for this friend are deleted under every memberid, since the where clause
		// filters only on friendid.
		mContext.getContentResolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI, "friendid =?", new String[] { "" + friendID });
		// Messages are deleted only for this friend within the given logged-in member's
		// conversations, matched through loginmemberid.
		mContext.getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI, "friendidmemberid =? AND loginmemberid =?",
				new String[] { "" + friendID, "" + nowMemberID });
	}

	/**
	 * 清除聊天信息
	 */
	public static void clearMore(long nowMemberID) {
		// Both member and relation data are cleared by their biz classes; nowMemberID is not
		// passed on to either call.
		MemberBiz.cleanMemberInfo();
		MemberRelationBiz.cleanMemberInfoRelation();
	}
}
