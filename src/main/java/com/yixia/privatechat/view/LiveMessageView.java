/*
 * A two-tab private-message panel: each tab is a MessageListFragment in a ViewPager, and tapping a
 * list item opens a ChatListFragment conversation over the lists. Construction runs initView, then
 * initListener, then initData, so the views are bound before listeners use them and the pager
 * adapter is set last. The chat pane shares the chatListFragment field and the SendAnyView input
 * bar. onBack, the back arrow and releaseData tear that state down by removing fragments with
 * state-loss-tolerant commits. setHeight switches the panel between two fixed heights as the input
 * bar's extra panel opens and closes.
 */
package com.yixia.privatechat.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.fragment.ChatListFragment;
import com.yixia.privatechat.fragment.MessageListFragment;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

/**
 * 
 * 私信界面
 * 
 *
 */
public class LiveMessageView extends LinearLayout {
	
	       /**
	        * Package-private view references, all looked up in initView; any of them is null only
	        * if the inflated layout lacks that id.
	        */
	       ViewPager viewPager;
			ImageView back_iv;
			ImageView close_iv;
			TextView title_tv;
	       RelativeLayout recent_chat_ll;
	       RelativeLayout no_attention_ll;
	       TextView recent_chat_tv;
	       ImageView recent_chat_unread_icon;
	       ImageView no_attention_unread_icon;
	       TextView no_attention_tv;
	       LinearLayout chat_list_layout;
	       FrameLayout chat_list_fragment;
	       public SendAnyView send_any_layout;
	       /**
	        * Holds the two list pages in pager order (0 recent chats, 1 non-followed); set to null
	        * by releaseMessageListFragment, which makes the adapter report zero pages.
	        */
	       MessageListFragment [] fragments;
	       /**
	        * Current conversation fragment; null until an item is clicked and again after
	        * releaseChatListFragment.
	        */
	       ChatListFragment chatListFragment;
	       FragmentActivity context;
	       FrameLayout parent_layout;
	       /**
	        * Passed to each new ChatListFragment and to the input bar, so it should be set before
	        * an item is clicked.
	        */
	       private boolean isLiveVideoRoom = false;
            View.OnClickListener closeListener;
	       /**
	        * Each constructor casts the context to FragmentActivity, so the view can only be
	        * created from a FragmentActivity; any other context throws ClassCastException.
	        */
	       public LiveMessageView(Context context) {
			super(context);
			initView((FragmentActivity) context);
		}

		public LiveMessageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView((FragmentActivity) context);
		}

		public LiveMessageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView((FragmentActivity) context);
		}
		
		public void initView(FragmentActivity activity) {
			context = activity;
			// The layout is inflated without a parent and then added; its real size comes from the
			// LayoutParams that setHeight installs shortly after.
			parent_layout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.live_message_list_view, null);
			this.addView(parent_layout); 
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			recent_chat_ll = (RelativeLayout) findViewById(R.id.recent_chat_ll);
			no_attention_ll = (RelativeLayout) findViewById(R.id.no_attention_ll);
			recent_chat_tv = (TextView) findViewById(R.id.recent_chat_tv);
			no_attention_tv = (TextView) findViewById(R.id.no_attention_tv);
			
			chat_list_layout = (LinearLayout) findViewById(R.id.chat_list_layout);
			chat_list_fragment = (FrameLayout) findViewById(R.id.chat_list_fragment);
			back_iv = (ImageView) findViewById(R.id.back_iv);
			close_iv = (ImageView) findViewById(R.id.close_iv);
			title_tv = (TextView) findViewById(R.id.title_tv);
			recent_chat_unread_icon = (ImageView) findViewById(R.id.recent_chat_unread_icon);
			no_attention_unread_icon = (ImageView) findViewById(R.id.no_attention_unread_icon);
			send_any_layout = (SendAnyView) findViewById(R.id.send_any_layout);
			// The input bar gets the activity before any listener is wired, since its own handlers
			// may need it.
			send_any_layout.setActivity(context);
			// The pager has no adapter yet, so getCurrentItem is 0 and the recent-chat tab is
			// marked selected with its unread dot hidden.
			setClickTextView(0);
			// chatListFragment is still null here, so only the panel height changes.
			setHeight(false);
			initListener();
		}
		
		/**
		 * Wires the input bar, pager, tab and header buttons, then calls initData, so calling it
		 * twice would register every listener twice and rebuild the pages.
		 */
		public void initListener() {
			send_any_layout.setOnEditClick(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				   //拉动到最后一条
				   chatListFragment.moveToEndItem();
					
				}
			});
			send_any_layout.setOnExpressionClick(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 chatListFragment.moveToEndItem();
					
				}
			});
			send_any_layout.setOnMoreClick(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					chatListFragment.moveToEndItem();
					
				}
			});
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					  // Keeps the tab highlight in step when the user swipes rather than taps a
					  // tab.
					  setClickTextView(arg0);
					
					
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
					
				}
			});
			recent_chat_ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tab taps highlight first and then animate the pager; the resulting
					// onPageSelected sets the same highlight again, which is harmless.
					setClickTextView(0);
					viewPager.setCurrentItem(0,true);
				}
			});
			no_attention_ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setClickTextView(1);
					viewPager.setCurrentItem(1,true);
				}
			});
		   back_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes only the conversation pane; the list pages and the close listener
					// stay in place.
					chat_list_layout.setVisibility(View.GONE);
					releaseChatListFragment();
					send_any_layout.onDestroy();
					send_any_layout.setMoreViewGone();
					setHeight(false);
				}
			});
			
			close_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  // The close button does nothing until setCloseListener supplies a handler.
				  if(closeListener != null) {
					  closeListener.onClick(v);
				  }
				}
			});
			send_any_layout.setShowMoreViewListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setHeight(true);
					
				}
			});
			send_any_layout.setCloseMoreViewListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setHeight(false);
					
				}
			});
			initData();
		}
		/**
		 * Builds both list pages over the same relation view URI, filtered by a different relation
		 * type each and given different loader ids (2 and 3), then attaches them to the pager.
		 */
		public void initData() {
			MessageListFragment recentChat = new MessageListFragment();
			recentChat.setUri(IMPrivate.YxMemberRealtionView.CONTENT_URI, MsgTypeUtil.RELATION_FRIENDS);
			recentChat.setLoaderID(2);
			
			MessageListFragment others = new MessageListFragment();
			others.setUri(IMPrivate.YxMemberRealtionView.CONTENT_URI, MsgTypeUtil.RELATION_NOATTENTON);
			others.setLoaderID(3);
			recentChat.setOnItemClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item view's tag must be a Map holding a Long under "friendid" and an
					// Integer under "isSys"; a missing key throws on unboxing.
					Map<String, Object> map = (Map<String, Object>) v.getTag();
					long userID = (Long) map.get("friendid");
					int sysID = (Integer) map.get("isSys");
					onItemClick(userID,sysID);
					
				}
			});
			others.setOnItemClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, Object> map = (Map<String, Object>) v.getTag();
					long userID = (Long) map.get("friendid");
					// Non-followed entries always pass sysID 0, so they always open with the input
					// bar shown.
					onItemClick(userID,0);
					
				}
			});
			fragments = new MessageListFragment[] {recentChat,others};
			viewPager.setAdapter(new FragmentAdapter(context.getSupportFragmentManager()));
		}
		/**
		 * Restores any saved draft before the conversation opens, then sizes the chat area: with
		 * sysID 0 the bar is shown and the fragment gets a bottom margin of dip2px(40) so the bar
		 * does not cover it, while sysID 1 hides the bar and sets the margin to 0.
		 */
		public void onItemClick(long userID,int sysID) {
			setText(userID);
			toChatView(userID);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chat_list_fragment.getLayoutParams();
			if (sysID != 1) {
				send_any_layout.setVisibility(VISIBLE);
				send_any_layout.setUserId(userID);
				layoutParams.bottomMargin = DensityUtil.dip2px(context, 40.0F);
				chat_list_fragment.setLayoutParams(layoutParams);
			} else {
				send_any_layout.setVisibility(GONE);
				layoutParams.bottomMargin = 0;
				chat_list_fragment.setLayoutParams(layoutParams);
			}
		}
		//设置草稿
		public void setText(long friendMemberid)
		{
			// Looks up this friend's draft for the logged-in member, puts the first row's text
			// into the input with the literal draft marker removed, then deletes the draft rows
			// and refreshes the friend's last-message text. Any error is printed and ignored, and
			// the cursor is closed on every path.
			Cursor cursor = null;
			try {
				cursor=getContext().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI, null,
						"friendidmemberid = ? AND sendstatus = ? AND loginmemberid = ? ", 
						new String[]{friendMemberid+"",MsgTypeUtil.MSG_SEND_DRAFT+"",MemberBean.getInstance().getMemberid()+""}, 
						null);
				if(cursor != null && cursor.getCount()>0){
					cursor.moveToPosition(0);
					// A missing "message" column gives index -1, which makes getString throw; that
					// is caught below.
					String message = cursor.getString(cursor.getColumnIndex("message")).replaceAll("\\[草稿\\]", "");
					send_any_layout.setEditText(message);
					getContext().getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI, 
							"friendidmemberid = ? AND sendstatus = ? AND loginmemberid = ? ", 
							new String[]{friendMemberid+"",MsgTypeUtil.MSG_SEND_DRAFT+"",MemberBean.getInstance().getMemberid()+""});
					MemberRelationBiz.updateLastTextByFriendID(friendMemberid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (cursor !=null) {
					cursor.close();
				}
			}
			
		}
		public void setRecentChatUnreadVisiable(int visiable) {
		   // The dot is never shown for the page currently on screen: with page 0 visible, a call
		   // with VISIBLE still hides it.
		   if (viewPager != null && viewPager.getCurrentItem() == 0) {
			   recent_chat_unread_icon.setVisibility(View.GONE);
		   } else {
			   recent_chat_unread_icon.setVisibility(visiable);
		   }
		}
		public void setNoAttentionUnreadVisiable(int visiable) {
			if (viewPager != null && viewPager.getCurrentItem() == 1) {
				 no_attention_unread_icon.setVisibility(View.GONE);
			} else {
				no_attention_unread_icon.setVisibility(visiable);
			}
		}
		/**
		 * Any position other than 0 is treated as the second tab.
		 */
		public void setClickTextView(int pagerPosition){
			if (pagerPosition == 0) {
				recent_chat_tv.setSelected(true);
				no_attention_tv.setSelected(false);
				recent_chat_tv.setTextColor(getResources().getColor(R.color.standard_orange));
				no_attention_tv.setTextColor(getResources().getColor(R.color.no_attention_item_text));
				setRecentChatUnreadVisiable(View.GONE);
			} else {
				no_attention_tv.setSelected(true);
				recent_chat_tv.setSelected(false);
				recent_chat_tv.setTextColor(getResources().getColor(R.color.no_attention_item_text));
				no_attention_tv.setTextColor(getResources().getColor(R.color.standard_orange));
				setNoAttentionUnreadVisiable(View.GONE);
			}
		}
		/**
		 * Replaces the panel's LayoutParams with full width and a height of dip2px(510) when the
		 * extra panel is open, or dip2px(260) when it is closed, and tells an open conversation to
		 * adjust its bottom margin to match.
		 */
		public void setHeight(boolean isShowMore) {
			int height;
			if(isShowMore) {
				height =DensityUtil.dip2px(getContext(), 510.0F);
			} else {
				height =DensityUtil.dip2px(getContext(), 260.0F);
			}
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height);
			this.parent_layout.setLayoutParams(param);
			if (chatListFragment != null) {
				chatListFragment.setMarginBottom(isShowMore?true:false);
				
			}
			
		}

		/**
		 * Serves the prebuilt fragments from the enclosing view rather than creating new ones;
		 * getItem assumes fragments is still non-null whenever the count is above zero.
		 */
		public class FragmentAdapter extends FragmentStatePagerAdapter {
			
			public FragmentAdapter(FragmentManager fm) {
				super(fm);
			}
 
			@Override
			public int getCount() {
				return fragments == null ? 0 : fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object obj = super.instantiateItem(container, position);
				return obj;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}
			
	}
		public void setCloseListener(View.OnClickListener closeListener) {
			this.closeListener = closeListener;
		}
		
		/**
		 * Creates a new conversation fragment for every item click and replaces whatever occupied
		 * the container. commitAllowingStateLoss lets this run even after the activity has saved
		 * its state, at the cost of the change being lost if that state is restored. The title
		 * falls back to an empty string when the user is not found locally.
		 */
		private void toChatView(long friendID) {
			try {
				chatListFragment = new ChatListFragment(friendID,isLiveVideoRoom);
				FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.chat_list_fragment, chatListFragment);
				ft.commitAllowingStateLoss();
				
				chat_list_layout.setVisibility(View.VISIBLE);
				UserBean userBean = DaoBiz.getUser(getContext(), friendID);
				title_tv.setText(userBean == null ? "" : userBean.getUserName() );
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public SendAnyView getSendAnyLayout() {
			return send_any_layout;
		}
		/**
		 * Returns whether the press was handled here. Example: with the extra panel open and
		 * isBackKey false, only the panel closes and true is returned with the chat still shown.
		 * Otherwise the chat is torn down and the result is whether it had been visible, so false
		 * means the caller should handle the press.
		 */
		public boolean onBack(boolean isBackKey) {
			boolean isSendViewShowing = send_any_layout.setMoreViewGone();
			setHeight(false);
			if(isSendViewShowing && !isBackKey) {
				 return true;
			} else {
				boolean isChaShow = chat_list_layout.getVisibility() == View.VISIBLE;
				chat_list_layout.setVisibility(GONE);//隐藏聊天框
				releaseChatListFragment();//释放资源
				chat_list_fragment.removeAllViews();
				send_any_layout.onDestroy();
				return isChaShow;
			}
		}
		
		public void setLiveVideoRoom(boolean isLiveVideoRoom) {
			this.isLiveVideoRoom = isLiveVideoRoom;
		    send_any_layout.setLiveVideoRomm(isLiveVideoRoom);
		}
		/**
		 * Removes the conversation first, then the list pages; after this the pager adapter
		 * reports zero pages.
		 */
		public void releaseData() {
			releaseChatListFragment();
			releaseMessageListFragment();
		}
		
		public void releaseChatListFragment() {
			if (chatListFragment != null) {
				FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
				ft.remove(chatListFragment);
				ft.commitAllowingStateLoss();
				chatListFragment = null;
			}
		}
		public void releaseMessageListFragment() {
			if (fragments != null) {
				for(MessageListFragment fragment : fragments) {
					if (fragment != null) {
						// One transaction per fragment; each is committed with state loss allowed,
						// for the same reason as in toChatView.
						FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
						ft.remove(fragment);
						ft.commitAllowingStateLoss();
					}
				}
			}
			fragments = null;
		}
		
		public void updateGiftGold() {
			if(send_any_layout != null) {
				send_any_layout.updateGiftGold();
			}
		}
}
