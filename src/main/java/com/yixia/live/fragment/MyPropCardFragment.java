/*
 * Lists the user's prop cards in a three-column grid. Cards come from PropCardManager's listener,
 * and a self-rescheduling handler message counts down the remaining time of cards in use once a
 * second. Using a card from UseCardDialog lowers its count, removes it when the count reaches
 * zero, and puts a used copy at the top of the list. onDestroy stops the ticks and detaches the
 * manager listener.
 */
package com.yixia.live.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.PropCardAdapter;
import com.yixia.live.bean.IndexTabJumpBean;
import com.yixia.live.view.UseCardDialog;
import com.yixia.live.view.XCRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.bean.PropCardBean;
import tv.garvoza.play.overlay2.PropCardManager;

/**
 * 我的道具卡
 */

public class MyPropCardFragment extends BaseFragment{
    private XCRecyclerView recyclerView;
    private PropCardAdapter adapter;
    private View footerView;

    /**
     * Message 1 runs one countdown tick and then schedules the next one a second later. Any extra
     * message 1 would start a second chain, which is why the senders remove pending messages
     * first.
     */
    private Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1){
                tickCountdown();
                refreshHandler.sendEmptyMessageDelayed(1, 1000);
            }
            return true;
        }
    });

    private View noDataView;

    @Override
    protected int onCreateView() {
        return R.layout.fragment_prop_card_layou;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initData() {
        adapter = new PropCardAdapter(context);
    }

    @Override
    protected void findView() {
        recyclerView = (XCRecyclerView) rootView.findViewById(R.id.recy_content);

        footerView = getActivity().getLayoutInflater().inflate(R.layout.view_footer_award,null);
        noDataView=rootView.findViewById(R.id.no_data);
        // The footer is added but kept invisible, so it takes up space at the list end without
        // showing.
        footerView.setVisibility(View.INVISIBLE);
        recyclerView.addFooterView(footerView);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemSpaceDecoration());

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Loading is asynchronous; the cards come back through the listener registered in
        // setListener.
        PropCardManager.getInstance().loadPropCards(99);
    }

    @Override
    protected void setListener() {

        PropCardManager.getInstance().setListener(new PropCardManager.PropCardListener() {
            @Override
            public void onCardsLoaded(List<PropCardBean> cards) {
                adapter.setData(cards);
                adapter.notifyDataSetChanged();
                // The countdown starts only after the first load. A repeated load would add
                // another chain, since this call does not clear pending messages.
                refreshHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onCardUsed() {

            }

            @Override
            public void onCardsEmpty() {
                noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String msg) {

            }
        });

        adapter.setup(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                UseCardDialog useCardDialog = new UseCardDialog(getContext(),R.style.tips_dialog_trans,adapter.getItem(position));

                useCardDialog.setUseListener(new UseCardDialog.UseListener() {

                    @Override
                    public void onUseCard() {
                        // Pending ticks are removed here so that index changes from this use are
                        // not mixed with a tick; addCard starts the chain again.
                        refreshHandler.removeCallbacksAndMessages(null);
                        PropCardBean bean=adapter.getItem(position);
                        adapter.getItem(position).setNumber(adapter.getItem(position).getNumber() - 1);
                        // When the count reaches zero the entry is removed from the list;
                        // otherwise only that cell is redrawn with the new count.
                        if (adapter.getItem(position).getNumber() <= 0) {
                            adapter.notifyItemRemoved(position);
                            adapter.removeItem(position);
                        } else {
                            adapter.notifyItemChanged(position);
                        }

                        addCard(bean);
                    }

                    @Override
                    public void onGoHome() {
                        getActivity().finish();

                        // The jump-to-home event is posted on a new handler one second after the
                        // activity is asked to finish, not right away.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.HOME));
                            }
                        }.sendEmptyMessageDelayed(0, 1000);
                    }
                });
                useCardDialog.setCanceledOnTouchOutside(false);
                useCardDialog.show();
            }
        });
    }

    /**
     * Drops the existing used entries for the same card id, then inserts a used copy at index 0
     * whose rest time starts at the card's duration, and restarts the one-second ticking.
     */
    private void addCard(PropCardBean bean){

        for (int i=0;i<adapter.getItems().size();i++){
            if (adapter.getItems().get(i).getUsed()==1&&adapter.getItems().get(i).getCardId()==bean.getCardId()){
                adapter.notifyItemRemoved(i);
                adapter.removeItem(i);
            }
        }
        PropCardBean bean1=new PropCardBean(bean,1);
        bean1.setRestTime(bean.getDuring());
        bean1.setNumber(bean.getNumber()-1);
        adapter.addItem(0,bean1);
        adapter.notifyItemInserted(0);

        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onDestroy() {
        // Removing the messages and the manager listener keeps ticks and load callbacks from
        // reaching this fragment after it is destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
        PropCardManager.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Only used entries are touched. Their rest time goes down by one each second, and an entry is
     * removed on the tick after it reaches zero: a rest time of 2 becomes 1, then 0, and the entry
     * is removed on the third tick. The i-- after a removal keeps the next entry from being
     * skipped.
     */
    private void tickCountdown(){
        for (int i=0;i<adapter.getItems().size();i++){
            if (adapter.getItems().get(i).getUsed()==1) {
                if (adapter.getItems().get(i).getRestTime() > 0) {
                    adapter.getItems().get(i).setRestTime(adapter.getItems().get(i).getRestTime() - 1);
                } else {
                    adapter.notifyItemRemoved(i);
                    adapter.removeItem(i--);
                    continue;
                }
                adapter.notifyItemChanged(i);
            }
        }
    }

    class ItemSpaceDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Gives each cell 3 dp on both sides, so neighbouring cards end up 6 dp apart.
            outRect.left = DensityUtil.dp2px(context, 3.0F);
            outRect.right = DensityUtil.dp2px(context, 3.0F);
        }
    }
}
