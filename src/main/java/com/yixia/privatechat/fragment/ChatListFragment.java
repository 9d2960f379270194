package com.yixia.privatechat.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jingchen.pulltorefresh.CustomPullToRefreshLayout;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ChatListAdapter;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.viewholder.AudioViewHolder;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;

public class ChatListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    RecyclerView mListView;
    ListOnScrollListener listOnScrollListener;
    public static boolean isWillScrollEnd = true;
    Cursor cursor;
    ChatListAdapter chatListAdapter;
    long friendId;
    private static final int LIST_LOADER = 0x01;

    CustomPullToRefreshLayout refreshLayout;
    LinearLayout nothing_more;

    @Override
    protected String setTitle() {
        return null;
    }

    private int showCurrentNumber = 10;
    private int SHOW_PAGE_NUMBER = 10;
    private int PAGE_NUMBER = 1;

    boolean isLiveVideoRoom = false;

    public ChatListFragment() {
        isWillScrollEnd = true;
        listOnScrollListener = new ListOnScrollListener();
    }

    @SuppressLint("ValidFragment")
    public ChatListFragment(long friendId) {
        this.friendId = friendId;
        isWillScrollEnd = true;
        listOnScrollListener = new ListOnScrollListener();
        init();
    }

    @SuppressLint("ValidFragment")
    public ChatListFragment(long friendId, boolean isLiveVideoRoom) {
        this.friendId = friendId;
        this.isLiveVideoRoom = isLiveVideoRoom;
        isWillScrollEnd = true;
        listOnScrollListener = new ListOnScrollListener();
        init();
    }

    public void init(){
        clearAduio();
        MessageBiz.updateALLMsgReadState(friendId,MsgTypeUtil.MSG_RECEIVER_ALREADY_READ);
    }

    @Override
    protected int onCreateView() {

        return R.layout.chat_list_fragment;
    }

    @Override
    protected void findView() {

        mListView = (RecyclerView) rootView.findViewById(android.R.id.list);
        mListView.setVisibility(View.GONE);
        refreshLayout = (CustomPullToRefreshLayout)rootView.findViewById(R.id.refresh_view);
        refreshLayout.setPullUpEnable(false);
        nothing_more = (LinearLayout) rootView.findViewById(R.id.nothing_more);
    }

    @Override
    protected void initView() {

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(manager);
        mListView.setAdapter(chatListAdapter);
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] location = new int[2];
                mListView.getLocationOnScreen(location);
                ChatPopWindowUtil.list_y = location[1];
                ChatPopWindowUtil.list_height = rootView.getHeight();
            }
        });

        initCursor();
    }

    @Override
    protected void initData() {

        MessageBiz.cleanMoreMessage(friendId);
        chatListAdapter = new ChatListAdapter(getActivity(), friendId,isLiveVideoRoom);
    }

    @Override
    protected void setListener() {

        mListView.addOnScrollListener(listOnScrollListener);

        refreshLayout.setOnPullListener(new CustomPullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final CustomPullToRefreshLayout pullToRefreshLayout) {
                //刷新数据的时候进行判断，并时判断cursor是否为null，如果为空则不刷新，反之依然。


                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if (cursor != null) {
                            pullToRefreshLayout.refreshFinish(CustomPullToRefreshLayout.SUCCEED);
                            int pageCount = cursor.getCount() / SHOW_PAGE_NUMBER;
                            if (pageCount > PAGE_NUMBER || (pageCount == PAGE_NUMBER && cursor.getCount() % SHOW_PAGE_NUMBER > 0)) {
                                PAGE_NUMBER++;
                            }
                            int previousShowNumber = showCurrentNumber;
                            showCurrentNumber = PAGE_NUMBER * SHOW_PAGE_NUMBER;
                            if (showCurrentNumber > cursor.getCount()) {
                                showCurrentNumber = cursor.getCount();
                            }
                            chatListAdapter.setShowNumber(showCurrentNumber);
                            chatListAdapter.notifyItemRangeInserted(0, (showCurrentNumber - previousShowNumber));
                            if ((showCurrentNumber - previousShowNumber) > 0) {
                                mListView.scrollBy(0, -100);
                            } else {
                                nothing_more.setVisibility(View.VISIBLE);
                                new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        nothing_more.setVisibility(View.GONE);
                                    }
                                }.sendEmptyMessageDelayed(0,1000);
                            }
                        }
                    }
                }.sendEmptyMessageDelayed(0,1000);


            }

            @Override
            public void onLoadMore(CustomPullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }

    public void initCursor(){
        try {
            if(getActivity()!=null && getActivity().getSupportLoaderManager() != null)
                getActivity().getSupportLoaderManager().initLoader(LIST_LOADER, null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMarginBottom(boolean isMarginBottom){
        if(mListView != null){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            if(isMarginBottom){

                lp.setMargins(0,0,0,DensityUtil.dipToPx(getContext(),260));
                mListView.setLayoutParams(lp);
            }else{

                lp.setMargins(0,0,0,0);
                mListView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mListView.removeOnScrollListener(listOnScrollListener);
        MessageBiz.updateALLMsgReadState(friendId,MsgTypeUtil.MSG_RECEIVER_ALREADY_READ);
        getActivity().getSupportLoaderManager().destroyLoader(LIST_LOADER);
        closeCursor();

        clearAduio();

    }

    public void closeCursor(){
        if(cursor!=null){
            cursor.close();
            cursor=null;
        }
    }

    public void clearAduio(){
        AudioViewHolder.views.clear();
        AudioViewHolder.playerMsgId = -1;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> loader = null;
        switch (id) {
            case LIST_LOADER:
                loader = new CursorLoader(getActivity(), IMPrivate.YxMessageView.CONTENT_URI, null, "friendidmemberid =? AND loginmemberid=?",
                        new String[] { friendId + "", MemberBean.getInstance().getMemberid() + "" }, "createtime");
                break;
        }
        if (loader == null)
            throw new UnsupportedOperationException("Unknown loader id: " + id);
        return loader;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case LIST_LOADER:
                if (data != null) {
                    showCurrentNumber = PAGE_NUMBER * SHOW_PAGE_NUMBER;
                    if (showCurrentNumber > data.getCount()) {
                        showCurrentNumber = data.getCount();
                    }
                    chatListAdapter.setShowNumber(showCurrentNumber);
                    chatListAdapter.swapCursor(data);
                    cursor = data;
                    if (cursor.getCount() > 0 && isWillScrollEnd) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moveToEndItem();
                            }
                        }, 50);

                    }
                    mListView.setVisibility(View.VISIBLE);

                    MemberRelationBiz.updateLastTextByFriendID(friendId, 0);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    /****************** 滑动到底部 **************************/

    public void moveToEndItem() {

        if (mListView != null && cursor != null) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
            int firstitem = mLinearLayoutManager.findFirstVisibleItemPosition();
            if (firstitem != 0) {
                mLinearLayoutManager.setStackFromEnd(true);
            } else {
                mLinearLayoutManager.setStackFromEnd(false);
            }
            int lastitem = mLinearLayoutManager.findLastVisibleItemPosition();
            if (lastitem != mLinearLayoutManager.getItemCount() - 1) {
                mListView.scrollToPosition(showCurrentNumber - 1);
            }
            mListView.smoothScrollToPosition(showCurrentNumber);
            isWillScrollEnd = true;
        }
    }

    public void moveToPosition(int position) {
        if (mListView != null && cursor != null) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
            int firstitem = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastItem = mLinearLayoutManager.getItemCount();
            if (firstitem != position && position <= lastItem) {
                mListView.scrollToPosition(position);
            } else if (position - 1 != -1) {
                mListView.scrollToPosition(position - 1);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        switch (loader.getId()) {
            case LIST_LOADER:
                chatListAdapter.swapCursor(null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    class ListOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * 通阅RecyclerView的滑动事件
         *
         * @param recyclerView 滚动的控件
         * @param newState     滚动的状态
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滑动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个可见的ItemPosition
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // 判断是否滑动到底部
                if (lastVisibleItem == (layoutManager.getItemCount() - 1)) {
                    isWillScrollEnd = true;
                } else {
                    isWillScrollEnd = false;
                }

            }
        }

    }

}
