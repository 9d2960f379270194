/*
 * Shows a paged gift catalogue with a coin balance and lets the current member buy a selected gift
 * for the user set through setUserid. Inflating the layout triggers a wallet request and a
 * gift-list request; the list response builds one grid page and one indicator dot per eight gifts.
 * Page adapters report taps through mGiftHandler, which records the chosen GiftBean and enables or
 * disables the send button. A send click first deducts the price from the shared static
 * WalletBean.localWallet, then starts the purchase request, and adds the price back if that
 * request fails.
 */
package com.yixia.privatechat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.game.UMGameAgent;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.GiftAdapter;
import com.valvivio.gift.bean.GiftBean;
import com.yixia.privatechat.bean.GiftResponseBean;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.fragment.ChatListFragment;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.privatechat.request.GetGiftsListRequest;
import com.yixia.privatechat.request.GetWalletRequest;
import com.yixia.privatechat.request.P2pChatBuyGiftsRequest;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.util.NetworkUtils;
import com.valvivio.custom.JumpAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.garvoza.base.listener.VisibilityChangedListener;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;

/**
 * The layout must be inflated with an Activity context, because init casts the context to Activity
 * for window and inflater access.
 */
public class SendGiftsView extends RelativeLayout implements View.OnClickListener {
    private GiftAdapter giftAdapter;
    private ViewPager giftViewPager;
    private Activity mContext;

    /**
     * mGridViewAdapters and mAllViews are filled in the same loop, so index i in both refers to
     * page i.
     */
    private List<GiftAdapter> mGridViewAdapters = new ArrayList<>();
    /**
     * Holds every gift across all pages; selection indices from the handler are positions in this
     * list, not within a page.
     */
    private List<GiftBean> lists = new ArrayList<>();
    private List<View> mAllViews = new ArrayList<>();
    private LinearLayout point_layout;
    /**
     * Holds one dot per page, in page order, so a pager position indexes straight into it.
     */
    private List<ImageView> pointViews = new ArrayList<>();

    private LinearLayout mChargeLay; //充值
    private RelativeLayout mDoubleHitLay; //双击
    private TextView mGoldCoin; //金币
    private Button mSendGiftBtn; //发送礼物
    private RelativeLayout mParentLay; //父布局
    private RelativeLayout mBottomLay; //下面的按钮们

    private int pageCount; //页签个数
    private int mPage;

    private VisibilityChangedListener visibilityChangedListener;
    private Handler mGiftHandler;
    /**
     * The currently selected gift, or null when nothing is selected; send, price checks and the
     * purchase callback all read it.
     */
    private GiftBean giftBean;
    private TextView timeTV;
    private SendGiftsView giftsView;
    private Display display;
    private int width;
    private RelativeLayout.LayoutParams params;
    UserBean myUserBean;

    /**
     * Receiver id, sent with the purchase request and stored as the conversation key for the saved
     * gift record.
     */
    long userid;
    /**
     * Chooses which analytics event name a send click reports.
     */
    boolean isLiveVideoRoom = false;

    public SendGiftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SendGiftsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: findView must run before setDialogData, because initData writes to timeTV and
     * mSendGiftBtn, and setListener needs the found views.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.private_chat_gifts, this);
        mContext = (Activity) context;
        giftsView = this;
        findView();
        setDialogData();
        setListener();
        initUserBean();
    }

    private void findView() {
        mParentLay = (RelativeLayout) findViewById(R.id.gift_lay);
        giftViewPager = (ViewPager) findViewById(R.id.gift_viewpager);
        mChargeLay = (LinearLayout) findViewById(R.id.charge_lay);
        mBottomLay = (RelativeLayout) findViewById(R.id.gift_bottom_lay);
        mGoldCoin = (TextView) findViewById(R.id.goldCoin_value);
        mSendGiftBtn = (Button) findViewById(R.id.send_gift_btn);
        mDoubleHitLay = (RelativeLayout) findViewById(R.id.double_hit_lay);
        timeTV = (TextView) findViewById(R.id.gift_time_tv);
        point_layout = (LinearLayout) findViewById(R.id.point_layout);
    }

    private void setListener() {
        mParentLay.setOnClickListener(this);
        mChargeLay.setOnClickListener(this);
        mSendGiftBtn.setOnClickListener(this);
        mBottomLay.setOnClickListener(this);
        mDoubleHitLay.setOnClickListener(this);

        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the sender snapshot once from the MemberBean singleton; its user id is saved as the
     * sender of each recorded gift.
     */
    private void initUserBean() {
        MemberBean memberBean = MemberBean.getInstance();
        if (myUserBean == null) {
            myUserBean = new UserBean();
            myUserBean.setUserID(memberBean.getMemberid());
            myUserBean.setUserName(memberBean.getNickname());
            myUserBean.setUserHeadUrl(memberBean.getAvatar());
            myUserBean.setVip(memberBean.getYtypevt());
            myUserBean.setLevel(memberBean.getLevel());
        }
    }

    public void setDialogData() {
        initData();
        getData();
    }

    public void setVisibilityChangedListener(VisibilityChangedListener listener) {
        visibilityChangedListener = listener;
    }

    /**
     * The handler treats msg.what as an index into lists and an optional msg.obj as the tapped
     * GiftBean; a forbidden gift disables sending and shows its forbidden tip instead.
     */
    private void initData() {
        mGiftHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int what = msg.what;
                setGiftCheckedStatus(what);
                if (msg.obj != null) {
                    giftBean = (GiftBean) msg.obj;
                    if (giftBean.getIsForbbiden() == 1) {//被禁止送的礼物不可发送，并弹出提示
                        mSendGiftBtn.setBackgroundResource(R.drawable.shape_bg_private_send_gift_unclickable);
                        mSendGiftBtn.setClickable(false);
                        ToastUtil.showGiftTips(getContext(), giftBean.getForbbidenTips(), 3, giftBean.getGiftid());
                    } else {//可选择礼物，有提示时显示提示
                        if (!TextUtils.isEmpty(giftBean.getTips())) {
                            ToastUtil.showGiftTips(getContext(), giftBean.getTips(), 3, giftBean.getGiftid());
                        }
                        mSendGiftBtn.setBackgroundResource(R.drawable.shape_bg_send_gift);
                        mSendGiftBtn.setClickable(true);
                    }
                }
                // Returning true marks the message as handled, so the Handler does not pass it on
                // to handleMessage.
                return true;
            }
        });

        timeTV.setText("3");
        // Sending starts disabled until the handler receives a selectable gift.
        mSendGiftBtn.setBackgroundResource(R.drawable.shape_bg_private_send_gift_unclickable);
        mSendGiftBtn.setClickable(false);
        display = mContext.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes the pager to two rows of quarter-screen cells plus 40dp; with a width of 1080px
        // this gives 1080/4*2 = 540px plus the dp conversion. Integer division drops remainders,
        // so 1082px also yields 540.
        params.height = width / 4 * 2 + DensityUtil.dip2px(mContext, 40.0F);
        params.width = width;
        giftViewPager.setLayoutParams(params);
    }

    /**
     * 设置用来统计用户送礼物的地方是在直播间还是在聊天界面
     */
    public void setLiveVideoRomm(boolean isLiveVideoRoom) {
        this.isLiveVideoRoom = isLiveVideoRoom;
    }

    /**
     * Both requests run in parallel, and their callbacks can arrive in either order: the balance
     * text and the page set update independently.
     */
    private void getData() {
        getWallet();
        new GetGiftsListRequest() {
            @Override
            public void onFinish(boolean ok, String info, GiftResponseBean<GiftBean> result) {
                if (ok) {
                    lists.clear();
                    // The response list replaces the old one, so any earlier selection index
                    // refers to a list that is no longer shown.
                    lists = result.getList();
                    setData();
                }
            }
        }.start(NetworkUtils.getIpAddress(mContext));
    }

    /**
     * Stores the server balance in the static WalletBean.localWallet, which other screens can also
     * read and which checkGift adjusts locally.
     */
    private void getWallet(){
        new GetWalletRequest(){
            @Override
            public void onFinish(boolean ok, String info, WalletBean result) {
                if(ok){
                    WalletBean.localWallet = result.getGoldcoin();
                    resetGold(WalletBean.localWallet);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtils.getIpAddress(mContext));
    }

    /**
     * 一页显示的个数
     */
    public static final int GRIDVIEW_ITEM_COUNT = 8;

    private void setData() {
        // Ceiling division by eight pages: 17 gifts give (17+7)/8 = 3 pages, 8 give 1, and an
        // empty list gives 0 pages and no dots.
        pageCount = (lists.size() + GRIDVIEW_ITEM_COUNT - 1) / GRIDVIEW_ITEM_COUNT;
        mGridViewAdapters.clear();
        mAllViews.clear();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < pageCount; i++) {
            View view = inflater.inflate(R.layout.gift_gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.gift_gridview_view);
            // Each page adapter gets the whole list plus its page index i and shares the one
            // handler, so a tap on any page reaches the same selection logic.
            giftAdapter = new GiftAdapter(mContext, i, mGiftHandler);
            gridView.setAdapter(giftAdapter);
            giftAdapter.setData(lists);
            giftAdapter.notifyDataSetChanged();
            mGridViewAdapters.add(giftAdapter);
            mAllViews.add(view);
        }

        // The pager adapter is created only after mAllViews is filled, because getCount reads its
        // size.
        myViewPagerAdapter = new GiftViewPagerAdapter();
        giftViewPager.setAdapter(myViewPagerAdapter);
        myViewPagerAdapter.notifyDataSetChanged();
        pointViews.clear();
        point_layout.removeAllViews();

        int pointWidth = DensityUtil.dip2px(getContext(), 5.0F);
        int pointWidth2 = DensityUtil.dip2px(getContext(), 3.0F);
        for (int i = 0; i < mAllViews.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointWidth, pointWidth);
            layoutParams.setMargins(pointWidth2, 0, pointWidth2, 0);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            pointViews.add(imageView);
            point_layout.addView(imageView);
        }
        // Highlights the first dot after a rebuild; with zero pages, the size check in selectPoint
        // skips it.
        selectPoint(0);
    }

    /**
     * Resets every dot to the plain drawable, then marks only the dot at position, so exactly one
     * dot is focused whenever a page exists.
     */
    private void selectPoint(int position) {
        for (int i = 0; i < pointViews.size(); i++) {
            pointViews.get(i).setImageResource(R.drawable.shape_page_indicator_2);
        }
        // 没有礼物页时没有指示点
        if (position < pointViews.size()) {
            pointViews.get(position).setImageResource(R.drawable.shape_page_indicator_focused_2);
        }
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }


    /**
     * Only the charge area and the send button act here; taps on the parent and bottom layouts are
     * consumed without effect, which stops them from reaching views behind.
     */
    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.charge_lay) {
            jumpToPayActivity();
        } else if (viewID == R.id.send_gift_btn) {
            if (isLiveVideoRoom) {
                UmengUtil.reportToUmengByType(getContext(), "LiveIMSent", "IMListSentGift");
            } else {
                UmengUtil.reportToUmengByType(getContext(), "IMListSend", "IMListSentGift");
            }
            // The purchase starts only after checkGift has deducted the price locally.
            if (checkGift()) {
                buyGift();
            }
        }
    }

    /**
     * Each time the view becomes visible, the balance is fetched again, so a top-up made elsewhere
     * shows up. The listener is also notified when buyGift hides the view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(visibility);
        }
        if (visibility == VISIBLE) {
            getWallet();
        }
    }

    public void jumpToPayActivity() {
        new JumpAction().openTestPay(getContext(), "0");
    }

    /**
     * With balance 100 and a 30-coin gift, the balance drops to 70 and is shown at once, before
     * the server answers. If the balance is short, it shows a charge dialog, returns false, and
     * nothing is deducted.
     */
    private boolean checkGift() {
        if (giftBean == null) {
            ToastUtil.show(mContext, "");
            return false;
        } else if (WalletBean.localWallet >= giftBean.getGoldcoin()) {
            WalletBean.localWallet -= giftBean.getGoldcoin();
            resetGold(WalletBean.localWallet);
            return true;
        } else {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            View chargeDialog = inflater.inflate(R.layout.are_you_pay, null);
            chargeDialog.setVisibility(VISIBLE);
            // The dialog holds both buttons; each one dismisses it, and the charge button then
            // opens the pay screen.
            final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), 3).create();
            alertDialog.setView(chargeDialog, 0, 0, 0, 0);
            Button dialogChargeBtn = (Button) chargeDialog.findViewById(R.id.dialog_charge_btn);
            dialogChargeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    jumpToPayActivity();
                }
            });
            Button cancleBtn = (Button) chargeDialog.findViewById(R.id.cancle_charge_btn);
            cancleBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            return false;
        }
    }

    private void buyGift() {
        if (giftBean == null) {
            return;
        }
        // Gifts flagged with isfold == 1 collapse the panel as soon as sending starts, before the
        // result is known.
        if(giftBean.getIsfold()==1){
            setVisibility(GONE);
        }
        new P2pChatBuyGiftsRequest() {
            @Override
            public void onFinish(boolean ok, String info, WalletBean result) {
                if (ok) {
                    // The purchase is reported to analytics as one unit priced at the gift's coin
                    // cost.
                    UMGameAgent.buy(giftBean.getName(), 1, giftBean.getGoldcoin());

                    // Sets a static flag on ChatListFragment so the chat list scrolls to the end
                    // and shows the new gift message.
                    ChatListFragment.isWillScrollEnd = true;

                    // Saves the sent gift locally as a read, successful message from this member
                    // to userid.
                    DaoBiz.insertGift("" + userid, giftBean.getGiftid(), giftBean.getCover(), 1, giftBean.getName(), "" + giftBean.getExperience(), MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, ""+myUserBean.getUserID(), MsgTypeUtil.MSG_SEND_SUCCESS,null);

                    // Burst gifts (isbursts != 0) stay selected so the user can send them again.
                    // Others are cleared, and index -1 matches no position, so every gift is
                    // unchecked.
                    if (giftBean.getIsbursts() == 0) {//如果是非连续烟火类型礼物，则重置为未选中状态
                        giftBean = null;
                        setGiftCheckedStatus(-1);
                        mSendGiftBtn.setBackgroundResource(R.drawable.shape_bg_private_send_gift_unclickable);
                    }
                }else{
                    // On failure, the message is still stored with a failed status, the price
                    // deducted in checkGift is added back, and the server's info text is shown.
                    DaoBiz.insertGift("" + userid, giftBean.getGiftid(), giftBean.getCover(), 1, giftBean.getName(), "" + giftBean.getExperience(), MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, ""+myUserBean.getUserID(), MsgTypeUtil.MSG_SEND_FAIL,null);
                    WalletBean.localWallet += giftBean.getGoldcoin();
                    resetGold(WalletBean.localWallet);
                    ToastUtil.show(getContext(), info);
                }
            }
        }.start(userid, MemberBean.getInstance().getMemberid(), giftBean.getGiftid(), MemberBean.getInstance().getLastloginip(), "0");
    }

    /**
     * Marks at most one gift as checked, matching what against its position in lists. Every page
     * adapter is refreshed, since the old and new selection may sit on different pages.
     */
    private void setGiftCheckedStatus(int what) {
        for (int i = 0; i < lists.size(); i++) {
            if (what == i) {
                lists.get(i).setIsChecked(1);
            } else {
                lists.get(i).setIsChecked(0);
            }
        }

        for (int i = 0; i < mGridViewAdapters.size(); i++) {
            mGridViewAdapters.get(i).notifyDataSetChanged();
        }
    }

    public void resetGold(long goldCoin) {
        String goldCoinStr = String.format(Locale.CHINA, "", goldCoin);
        mGoldCoin.setText(goldCoinStr);
    }

    /**
     * A callback type that receives the gift chosen for sending.
     */
    public interface SendGiftListener {
        void onSendGift(GiftBean giftBean);
    }

    private GiftViewPagerAdapter myViewPagerAdapter;

    /**
     * Pages are the pre-inflated views in mAllViews, and each item object is the page view itself,
     * which is why isViewFromObject compares identity.
     */
    private class GiftViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mAllViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The view is removed only from the pager; it stays in mAllViews and is added back
            // when the page returns.
            giftViewPager.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mAllViews.get(position),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return mAllViews.get(position);
        }
    }
}
