/*
 * Keeps one IM client connection for the app and bridges it to bound callers and EventBus. A start
 * command, a lost connection or a session key arriving with no live client queues a room-config
 * request on the single-thread executor. Its host, port, timeout and sdk code become an ImConfig,
 * and a new thread swaps in a fresh ImClient under the service lock. After connecting, the client
 * logs in, and onLogin pushes the stored session key. Incoming packets go to ChatMessenger, or for
 * director and multi-mic data onto EventBus; outgoing private messages arrive through EventBus and
 * are timed out by the handler.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.imsdk.live.core.client.ImClient;
import com.imsdk.live.core.client.ImConfig;
import com.imsdk.live.core.client.callback.ImListener;
import com.imsdk.live.core.protocol.packet.message.ChatMessage;
import com.imsdk.live.core.protocol.packet.message.GiftMessage;
import com.imsdk.live.core.protocol.packet.message.JsonMessage;
import com.imsdk.live.core.protocol.packet.message.LoginMessage;
import com.imsdk.live.core.protocol.packet.message.PraiseMessage;
import com.imsdk.live.core.protocol.packet.message.RoomInfoMessage;
import com.imsdk.live.core.protocol.packet.message.ServerNoticeMessage;
import com.imsdk.live.core.protocol.packet.message.SingleUserMessage;
import com.imsdk.live.core.protocol.packet.message.UserListMessage;
import com.imsdk.live.core.protocol.packet.message.UserStatusMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.DoubleAdapter;
import com.yixia.base.json.FloatAdapter;
import com.yixia.base.json.IntAdapter;
import com.yixia.base.json.LongAdapter;
import com.yixia.base.util.PreferenceHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.ChatCommand;
import tv.garvoza.play.IChatService;
import tv.garvoza.play.bean.IMServiceInfo;
import com.yixia.privatechat.bean.ImageJson;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.SwitchFlowBean;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.reflex.privatechat.PrivateChatManager;
import tv.garvoza.play.reflex.privatechat.constant.PrivateChatAction;
import tv.garvoza.play.reflex.privatechat.parser.NetTransationParser;
import tv.garvoza.play.request.LiveRoomConfigRequest;
import tv.garvoza.play.request.UploadRequest;

/**
 * 聊天服务
 */
public class ChatService extends Service {
	/**
	 * Replaced as a whole by startIM2 on each rebuild; every binder call and event handler checks
	 * it for null because it stays null until the first config request succeeds.
	 */
	private ImClient imClient;
	/**
	 * Last key given by a binder; pushed to the client at every login, and cleared by the EventBus
	 * event with id 98901.
	 */
	private String sessionKey;
	/**
	 * Created on the first bind and kept across rebinds; packets that arrive before then are
	 * dropped by the null checks in the listener.
	 */
	private ChatMessenger chatMessenger;
	/**
	 * Single thread, so config requests from start commands, lost connections and retries run one
	 * after another.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Marks ack-timeout messages. The refetch message 17 is sent with no object, so an ack id of
	 * 17 carrying this token is still treated as a timeout, and onSendResult removes only timeout
	 * entries, never a pending refetch.
	 */
	private static final Object ACK_TOKEN = new Object();
	/**
	 * Created during service construction, so it runs on the main looper; what is either 17 for a
	 * refetch or a private-message ack id.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 17：重新获取IM服务器，其余为私信回执超时
			if (msg.what == 17 && msg.obj != ACK_TOKEN) {
				fetchImServer();
			} else {
				// An ack timer ran out before any send result arrived, so that message is marked
				// failed.
				PrivateChatManager.updateStatus(msg.what, PrivateChatAction.STATUS_FAILED);
			}
			return true;
		}
	});
	private static final Gson gson = new GsonBuilder()
			.registerTypeAdapter(long.class, new LongAdapter())
			.registerTypeAdapter(Long.class, new LongAdapter())
			.registerTypeAdapter(int.class, new IntAdapter())
			.registerTypeAdapter(Integer.class, new IntAdapter())
			.registerTypeAdapter(float.class, new FloatAdapter())
			.registerTypeAdapter(Float.class, new FloatAdapter())
			.registerTypeAdapter(double.class, new DoubleAdapter())
			.registerTypeAdapter(Double.class, new DoubleAdapter()).create();

	@Override
	public void onCreate() {
		super.onCreate();
		PrivateChatManager.init(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("Andy", "onStartCommand()");
		// Each start command triggers a config request; START_NOT_STICKY keeps the system from
		// recreating the service after it is killed with no start pending.
		fetchImServer();
		super.onStartCommand(intent, flags, startId);
		return Service.START_NOT_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("Andy", "onBind() 1111111");
		// A new stub is returned for each bind, but all stubs share this service's client and
		// messenger.
		if (chatMessenger == null) {
			chatMessenger = new ChatMessenger(getApplicationContext());
			Log.d("Andy", "onBind()");
		}
		return new IChatService.ChatServiceStub() {
			@Override
			public void setSessionKey(String sessionKey) throws RemoteException {
				// Acts only when the key is empty or changed, or when there is no connected
				// client; repeating the current key on a live connection does nothing.
				if (TextUtils.isEmpty(ChatService.this.sessionKey)
						|| !ChatService.this.sessionKey.equals(sessionKey)
						|| imClient == null || imClient.getStatus() != ImClient.STATUS_CONNECTED) {
					ChatService.this.sessionKey = sessionKey;
					if (chatMessenger != null)
						chatMessenger.setSessionKey(sessionKey);
					// A connected or connecting client just takes the new key; otherwise a config
					// request builds a new client, whose login pushes the key.
					if (imClient != null
							&& (imClient.getStatus() == ImClient.STATUS_CONNECTED || imClient.getStatus() == ImClient.STATUS_CONNECTING)) {
						imClient.updateSession(sessionKey);
					} else {
						fetchImServer();
					}
				}
			}

			@Override
			public void leaveRoom() throws RemoteException {
				if (imClient != null) {
					imClient.leaveRoom();
				}
			}

			@Override
			public void sendFollowState(String memberID, int followState) throws RemoteException {
				if (imClient != null) {
					// memberID is not passed on; only the follow state reaches the client.
					imClient.sendFollowState(followState);
				}
			}

			@Override
			public void joinRoom(String memberID, long roomID) throws RemoteException {
				if (imClient != null) {
					imClient.joinRoom(memberID, roomID);
				}
			}

			@Override
			public void sendAction(int type, int memberID) throws RemoteException {
				if (imClient != null) {
					imClient.sendAction(type, memberID);
				}
			}

			@Override
			public void sendMemberAction(int memberId) throws RemoteException {
				if (imClient != null) {
					imClient.sendMemberAction(memberId);
				}
			}

			@Override
			public void sendCommand(ChatCommand cmd) throws RemoteException {
				if (chatMessenger != null)
					chatMessenger.handleCommand(cmd);
			}
		};
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("Andy", "onUnbind()");
		// Only the room is left, so the connection stays up for the next bind; returning true
		// makes the system call onRebind when a caller binds again.
		if (imClient != null) {
			imClient.leaveRoom();
		}
		return true;
	}

	/**
	 * Runs startIM2 on its own thread so the executor thread that handled the config response does
	 * not wait on connect.
	 */
	private synchronized void startImThread(final ImConfig config) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				startIM2(config);
			}
		};
		thread.start();
	}

	private synchronized void startIM2(final ImConfig config) {
		Log.d("Andy", "startIM() 111");
		// Synchronized on the service, so competing config responses build clients one at a time;
		// a client that is connected or connecting is kept and the new config is ignored.
		if (imClient != null && (imClient.getStatus() == ImClient.STATUS_CONNECTED || imClient.getStatus() == ImClient.STATUS_CONNECTING)) {
			Log.d("Andy", "startIM() 222");
		} else {
			Log.d("Andy", "startIM() 333");
			if (imClient != null) {
				// Reconnect is switched off before the old client is disconnected and the field is
				// pointed at the new one.
				imClient.setReconnect(false);
				imClient.disconnect();
			}
			this.imClient = ImClient.create(config, new ImListener() {
				@Override
				public void onLogin(LoginMessage message) {
					if (chatMessenger != null)
						chatMessenger.onLogin(message);
					// The key held at login time is pushed, so a key set while the client was
					// still connecting still reaches the session.
					imClient.updateSession(sessionKey);
					imClient.startSession();
				}

				@Override
				public void onChat(ChatMessage message) {
					if (chatMessenger != null)
						chatMessenger.onChat(message);
				}

				@Override
				public void onGift(GiftMessage message) {
					if (chatMessenger != null)
						chatMessenger.onGift(message);
				}

				@Override
				public void onPraise(PraiseMessage message) {
					if (chatMessenger != null)
						chatMessenger.onPraise(message);
				}

				@Override
				public void onServiceInfo(String jsonServiceInfo) {
					Type type = new TypeToken<IMServiceInfo>() {
					}.getType();
					IMServiceInfo imServiceInfo = new Gson().fromJson(
							jsonServiceInfo, type);
					// Stores local milliseconds minus the server time value under improvementTime;
					// for example, a local time of 1,000,500 and a server time of 1,000,000 store
					// 500.
					PreferenceHelper.getInstance().putLong(
							"improvementTime",
							(System.currentTimeMillis() - imServiceInfo
									.getServerTime()));
				}

				@Override
				public void onUserList(UserListMessage message) {
					if (chatMessenger != null)
						chatMessenger.onUserList(message);
				}

				@Override
				public void onRoomInfo(RoomInfoMessage message) {
					if (chatMessenger != null)
						chatMessenger.onRoomInfo(message);
				}

				@Override
				public void onUserStatus(UserStatusMessage message) {
					if (chatMessenger != null)
						chatMessenger.onUserStatus(message);
				}

				@Override
				public void onSingleUser(SingleUserMessage message) {
					if (chatMessenger != null)
						chatMessenger.onSingleUser(message);
				}

				@Override
				public void onJson(JsonMessage message) {
					if (chatMessenger != null)
						chatMessenger.onJson(message);
					else
						if (TextUtils.isEmpty(new String(message.getBody()))) {

					}
				}

				@Override
				public void onServerNotice(ServerNoticeMessage message) {

				}

				@Override
				public void onStatusChanged(int status) {
					switch (status) {
						// A lost connection requests a new server and then falls through to the
						// connecting case.
						case ImClient.STATUS_LOST:
							fetchImServer();
							// 继续执行 case 1
						case ImClient.STATUS_CONNECTING:
							checkConnection(false);
							break;
						case ImClient.STATUS_CONNECTED:
							MemberBean loginBean = MemberBean.getInstance();
							// Each connect logs in again with the current member id as a string
							// plus the security data; the reply arrives in onLogin.
							imClient.login("" + loginBean.getMemberid(), RequestTask.getSecData());
							checkConnection(true);
							break;
					}
				}

				@Override
				public void onSendResult(String ackId, boolean success) {
					try {
						// The ack id is the string form of the timeout message's what, so removing
						// it together with ACK_TOKEN stops the 30-second failure from firing. A
						// non-numeric id throws, is printed, and leaves the status unchanged.
						handler.removeMessages(Integer.parseInt(ackId), ACK_TOKEN);
						PrivateChatManager.updateStatus(Integer.parseInt(ackId),
								success ? PrivateChatAction.STATUS_SUCCESS
										: PrivateChatAction.STATUS_FAILED);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPrivateChat(String json) {
					// 私信回调
					NetTransationBean data = NetTransationParser.parse(json);
					Set<Long> blackList = PrivateChatManager.getBlackList();
					// The message is saved only when the blacklist is loaded and the sender id,
					// parsed as a long, is not in it; statistics are reported by type either way.
					if (blackList != null
							&& !blackList.contains(Long.parseLong(data
									.getFrom())))
						PrivateChatManager.saveMessage(data);
					if (data.getType() == PrivateChatAction.TYPE_VOICE) {
						StatisticsReporter
								.report(getApplicationContext(), "IMAchieve",
										"IMAchieveVoice");
					} else if (data.getType() == PrivateChatAction.TYPE_PICTURE) {
						StatisticsReporter.report(getApplicationContext(),
								"IMAchieve",
								"IMAchievePicture");
					} else if (data.getType() == PrivateChatAction.TYPE_GIFT) {
						StatisticsReporter
								.report(getApplicationContext(), "IMAchieve",
										"IMAchieveGift");
					}
				}

				@Override
				public void onDirectMessage(byte[] bytes) {
					DirectBean bean = new Gson().fromJson(new String(bytes), new TypeToken<DirectBean>() {}.getType());
					// Director messages are tagged type 1 and their text is prefixed; live notices
					// below are tagged type 2, so subscribers can tell the two DirectBean kinds
					// apart.
					bean.setType(1);
					bean.setMessage("导播" + bean.getMessage());
					EventBus.getDefault().post(bean);
				}

				@Override
				public void onDirectAck(byte[] bytes) {

				}

				@Override
				public void onDirectLive(byte[] bytes) {
					DirectBean bean = new Gson().fromJson(new String(bytes), new TypeToken<DirectBean>() {}.getType());
					bean.setType(2);
					EventBus.getDefault().post(bean);

				}

				@Override
				public void onDirectClosed(byte[] bytes) {

				}

				@Override
				public void onDirectorLiveStatus(byte[] bytes) {
					DirectorLiveStatusBean bean = new Gson().fromJson(new String(bytes), new TypeToken<DirectorLiveStatusBean>() {}.getType());
					EventBus.getDefault().post(bean);
				}

				@Override
				public void onMoreMikeLive(byte[] bytes) {
					String json = new String(bytes);
					Type type = new TypeToken<MoreMikeLiveResponseBean>() {}.getType();
					MoreMikeLiveResponseBean imServiceInfo = new Gson().fromJson(json, type);
					EventBus.getDefault().post(imServiceInfo);
				}

				@Override
				public void onRawData(byte[] bytes) {
					if (chatMessenger != null)
						chatMessenger.onRawData(bytes);
				}
			});
			// Progress of the connect arrives through onStatusChanged, where a connected status
			// starts login.
			imClient.connect();
		}
	}

	private void fetchImServer() {
		// A refetch posted by a request that was still running at onDestroy finds the executor shut.
		if (executor.isShutdown())
			return;
		// The room config is requested on the executor. A good result becomes an ImConfig handed
		// to startImThread, and any other result schedules message 17 to retry in five seconds.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				new LiveRoomConfigRequest() {
					@Override
					protected void onRequestFinish() {
						// Only result 1 with data counts; a good result with an empty host ends
						// the attempt without a retry.
						if (response != null && response.getResult() == 1
								&& response.getData() != null) {
							Map<String, String> data = response.getData();
							int timeout = Integer.valueOf(data.get("read_timeout"));
							String host = data.get("host");
							if (!TextUtils.isEmpty(host)) {
								// host is either a bare host or host:port. A value ending in :8443
								// gives port 8443, while a bare host or an unparsable port gives
								// 443.
								String[] arr = host.split(":");
								if (arr.length != 0) {
									ImConfig imConfig = new ImConfig();
									imConfig.setHost(arr[0]);
									if (arr.length > 1) {
										try {
											imConfig.setPort(Integer.valueOf(arr[1]));
										} catch (Exception e) {
											imConfig.setPort(443);
											e.printStackTrace();
										}
									} else {
										imConfig.setPort(443);
									}
									try {
										// A missing or unparsable sdkcode is printed, and no sdk
										// code is set on the config.
										imConfig.setSdkCode(Byte.valueOf(data
												.get("sdkcode")));
									} catch (Exception e) {
										e.printStackTrace();
									}
									imConfig.setReadTimeout(timeout);
									// The heartbeat runs ten units under the read timeout; for
									// example, read_timeout 60 gives a heartbeat interval of 50.
									imConfig.setHeartbeatInterval(timeout - 10);
									Log.d("Andy", "开启IM");
									startImThread(imConfig);
								}
							}
						} else {
							// Posted with no object, so the handler treats it as a refetch and not
							// as an ack timeout.
							handler.sendEmptyMessageDelayed(17, 5000);
						}
					}
				}.requestRoomConfig();
			}
		});
	}

	/**
	 * 发送私信
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventChatResult(NetTransationBean data) {
		// Runs on an EventBus background thread. A connected client gets the message stamped with
		// the member id and sent under its ack id, and a 30-second timer marks it failed unless
		// onSendResult cancels that timer first. Without a connected client the message is marked
		// failed at once.
		if (imClient != null && imClient.getStatus() == ImClient.STATUS_CONNECTED) {
			data.setFrom("" + MemberBean.getInstance().getMemberid());
			imClient.sendMessage(data.toJson(), "" + data.getAckId());
			handler.sendMessageDelayed(handler.obtainMessage(Integer.parseInt(data.getAckId()), ACK_TOKEN),
					30000);
		} else {
			PrivateChatManager.updateSendStatus(Long.parseLong(data.getTo()),
					Integer.parseInt(data.getAckId()),
					PrivateChatAction.STATUS_FAILED);
		}
	}

	/**
	 * 发送请求联系人
	 */
	@Deprecated
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventMoreMikeLive(MoreMikeLiveRequestBean request) {
		if (imClient != null && imClient.getStatus() == ImClient.STATUS_CONNECTED) {
			// Type 2 is a reply carrying the agree flag, and any other type is sent as a request
			// with that type; nothing is sent or reported without a connected client.
			if (request.getType() == 2) {
				imClient.replyMoreMike(request.getTo(),request.isAgree());
			} else {
				imClient.requestMoreMike(request.getTo(),request.getType());
			}

		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onServiceData(EventBusBean bean) {
		if (bean.getId() == 98901) {
			// With the key cleared, the next setSessionKey call always updates the session, even
			// when it passes the same key again.
			sessionKey = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventChatResult(SwitchFlowBean bean) {
		if (bean != null && imClient != null) {

			// Forwarded whenever a client exists, without the connected check that the
			// private-message path makes.
			imClient.switchFlow(bean.getMemberId(), bean.isAgree());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void uploadPic(final UploadPicBean bean) {
		// Upload progress fills the range 49 to 99 of the message's progress. On success, the
		// image JSON is stored with 99 and the picture is then sent through the normal
		// private-message path.
		new UploadRequest() {
			@Override
			public void onFinish(boolean success, String requestUrl, String url) {
				handleResult(success, requestUrl, url);
			}

			public void handleResult(boolean success, String requestUrl, String url) {
				if (success) {
					ImageJson json = new ImageJson();
					json.setImageUrl(url);
					json.setThumbImageUrl(url);
					json.setWidth(bean.width);
					json.setHeight(bean.height);

					// Only a positive returned id leads to a send. The local msgID doubles as the
					// ack id, so the send result and the 30-second timer update this message.
					long msgId = PrivateChatManager.updateMessageContent(bean.other_user_id,
							bean.msgID, 99,
							PrivateChatAction.TYPE_PICTURE_MESSAGE,
							json.toJson());
					if (msgId > 0) {
						NetTransationBean data = new NetTransationBean();

						data.setAckId("" + bean.msgID);
						data.setTo("" + bean.other_user_id);
						data.setNickname(bean.userName);
						data.setAvatar(bean.userHeadUrl);
						data.setYtypevt(bean.userVip);
						data.setLevel(bean.userLevel);
						data.setType(PrivateChatAction.TYPE_PICTURE);
						data.setImage_url(url);
						data.setThumb_image_url(url);
						data.setPic_width(bean.width);
						data.setPic_height(bean.height);
						data.setFrom(String.valueOf(MemberBean.getInstance()
								.getMemberid()));
						// Called directly, not posted, so it runs on whatever thread delivers
						// onFinish.
						onEventChatResult(data);
					}
				} else {
					PrivateChatManager.updateProgress(bean.other_user_id, bean.msgID,
							0, PrivateChatAction.STATUS_FAILED);
				}
				// The small copy is scheduled for deletion at VM exit after both success and
				// failure.
				File file = new File(bean.smallPath);
				if (file != null)
					file.deleteOnExit();
			}

			@Override
			public void onProgress(int progress) {
				// Integer progress / 2 + 49 maps 0..100 to 49..99; for example, 50 gives 74.
				PrivateChatManager.updateProgress(bean.other_user_id,
						bean.msgID, 49 + progress / 2,
						PrivateChatAction.TYPE_PICTURE_MESSAGE);
			}

		}.upload(bean.smallPath);
	}

	@Override
	public void onDestroy() {
		// The client is closed, pending ack timers and retries are cleared and the executor is
		// stopped before unregistering, so a retry queued later is dropped by the shutdown check
		// in fetchImServer.
		if (imClient != null) {
			imClient.disconnect();
			imClient.setReconnect(false);
		}
		handler.removeCallbacksAndMessages(null);
		executor.shutdown();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void checkConnection(boolean connect) {
		if (imClient == null) {
			return;
		}
		ImConfig imConfig = imClient.getConfig();
		if (imConfig == null || TextUtils.isEmpty(imConfig.getHost())) {
			return;
		}
	}
}
