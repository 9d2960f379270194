/*
 * Runs up to seven member-info requests for one member id and merges their results into one
 * MemberExpandBean handed to a listener. Callers set the id and listener, enable the parts they
 * want, and then call loadAll. loadAll builds every request with its callback, but one background
 * thread submits only those whose flag is 1, in index order. The basic result becomes memberInfo;
 * each other callback copies its fields into memberInfo and calls dispatchIfReady with its index.
 * dispatchIfReady notifies the listener only when no enabled request has a higher index.
 */
package com.yixia.live.member;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.live.bean.MemberExpandBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WatchMember;

/**
 * 多请求 按顺序合并输出
 */
public class MemberInfoLoader {
    /**
     * There is one slot per request at a fixed index: 0 basic, 1 archive, 2 live, 3 shop, 4 group,
     * 5 wallet, 6 watchers. A value of 1 means enabled. Nothing resets the flags, so enabled parts
     * stay enabled for later loadAll calls on the same loader.
     */
    private int[] requestFlags = new int[]{0, 0, 0, 0, 0, 0, 0};
    /**
     * Set by the basic callback and changed in place by all the others. This same instance is
     * passed to onLoaded.
     */
    private MemberExpandBean memberInfo;
    private long memberId;
    private MemberInfoListener listener;

    /**
     * Returns this for chaining. It must be called before loadAll, because each request reads
     * memberId there when loadByMemberId adds its parameter.
     */
    public MemberInfoLoader setMemberId(long memberId) {
        this.memberId = memberId;
        return this;
    }

    /**
     * Must be set before any response arrives, because dispatchIfReady calls onLoaded on it
     * directly.
     */
    public void setListener(MemberInfoListener listener) {
        this.listener = listener;
    }

    public void loadAll() {
        final MemberBasicRequest basicRequest = new MemberBasicRequest();
        basicRequest.setCallback(new NetworkRequest.ResponseCallback<MemberExpandBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(MemberExpandBean result) {
                // A null result is ignored. memberInfo then keeps its old value, and the other
                // callbacks skip merging while it is null.
                if (result != null) {
                    memberInfo = result;
                    dispatchIfReady(0);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
        // This only adds the parameter; nothing is sent until the executor task below runs.
        basicRequest.loadByMemberId(memberId);

        final MemberArchiveRequest archiveRequest = new MemberArchiveRequest();
        archiveRequest.setCallback(new NetworkRequest.ResponseCallback<MemberExpandBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(MemberExpandBean result) {
                if (result != null && memberInfo != null) {
                    // Only noble info, achieve value and medal number are copied from the archive
                    // reply; the basic fields stay as they were.
                    memberInfo.setNobleInfo(result.getNobleInfo());
                    memberInfo.setAchieve_value(result.getAchieve_value());
                    memberInfo.setMedal_number(result.getMedal_number());
                    dispatchIfReady(1);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
        archiveRequest.loadByMemberId(memberId);

        final MemberLiveInfoRequest liveInfoRequest = new MemberLiveInfoRequest();
        liveInfoRequest.setCallback(new NetworkRequest.ResponseCallback<LiveBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(LiveBean result) {
                if (result != null && memberInfo != null) {
                    // The live reply is stored whole as the member's live field.
                    memberInfo.setLive(result);
                    dispatchIfReady(2);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
        liveInfoRequest.loadByMemberId(memberId);

        final MemberShopRequest shopRequest = new MemberShopRequest();
        shopRequest.setCallback(new NetworkRequest.ResponseCallback<MemberExpandBean>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(MemberExpandBean result) {
                // Like the other non-basic callbacks, this one also skips the merge and dispatch
                // when no basic result has been stored yet.
                if (result != null && memberInfo != null) {
                    memberInfo.setWith_product(result.getWith_product());
                    memberInfo.setProduct_link(result.getProduct_link());
                    memberInfo.setCommerce_recruit(result.getCommerce_recruit());
                    dispatchIfReady(3);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
        shopRequest.loadByMemberId(memberId);

        final MemberGroupRequest groupRequest = new MemberGroupRequest();
        groupRequest.setCallback(new NetworkRequest.ResponseCallback<MemberBean.FansGroupBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(MemberBean.FansGroupBean result) {
                if (result != null && memberInfo != null) {
                    // The fans-group reply is attached whole.
                    memberInfo.setGroup(result);
                    dispatchIfReady(4);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
        groupRequest.loadByMemberId(memberId);

        final MemberWalletRequest walletRequest = new MemberWalletRequest();
        walletRequest.setCallback(new NetworkRequest.ResponseCallback<MemberExpandBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(MemberExpandBean result) {
                if (result != null && memberInfo != null) {
                    // Only the sent and received diamond counts are taken from the wallet reply.
                    memberInfo.setSent_diamond(result.getSent_diamond());
                    memberInfo.setReceive_diamond(result.getReceive_diamond());
                    dispatchIfReady(5);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
        walletRequest.loadByMemberId(memberId);

        final MemberWatchersRequest watchersRequest = new MemberWatchersRequest();
        watchersRequest.setCallback(new NetworkRequest.ResponseCallback<List<WatchMember>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(List<WatchMember> result) {
                if (result != null && memberInfo != null) {
                    // The whole watcher list replaces any earlier list on memberInfo.
                    memberInfo.setWatchmembers(result);
                    dispatchIfReady(6);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
        watchersRequest.loadByMemberId(memberId);
        // The single-thread executor runs the loop once, so enabled requests are handed to
        // RequestManager in index order from one background thread. The order in which they
        // complete depends on RequestManager.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < requestFlags.length; i++) {
                    // Each index has its own test, so a request runs only when the loop reaches
                    // its slot and that slot is 1.
                    if (i == 0 && requestFlags[i] == 1)
                        RequestManager.getInstance().execute(basicRequest);
                    if (i == 1 && requestFlags[i] == 1)
                        RequestManager.getInstance().execute(archiveRequest);
                    if (i == 2 && requestFlags[i] == 1)
                        RequestManager.getInstance().execute(liveInfoRequest);
                    if (i == 3 && requestFlags[i] == 1)
                        RequestManager.getInstance().execute(shopRequest);
                    if (i == 4 && requestFlags[i] == 1)
                        RequestManager.getInstance().execute(groupRequest);
                    if (i == 5 && requestFlags[i] == 1)
                        RequestManager.getInstance().execute(walletRequest);
                    if (i == 6 && requestFlags[i] == 1)
                        RequestManager.getInstance().execute(watchersRequest);
                }
            }
        });
        // shutdown lets the task already submitted finish and then lets the thread end; it cancels
        // nothing.
        executor.shutdown();
    }

    /**
     * Readiness depends on position, not arrival. With flags {1,1,0,0,0,1,0}, the archive callback
     * calls dispatchIfReady(1), finds slot 5 set, and does nothing. The wallet callback calls
     * dispatchIfReady(5), sees only 0 after it, and notifies the listener. If the wallet reply
     * arrives first, the listener fires then, and the archive fields are merged into the same bean
     * afterwards.
     */
    private void dispatchIfReady(int position) {
        boolean ready = true;
        //后面仍有启用的请求时不回调
        for (int i = position + 1; i < requestFlags.length; i++) {
            if(requestFlags[i] == 1){
                ready = false;
            }
        }
        if (ready) {
            // The listener gets the live memberInfo instance, so any later merge still changes the
            // object it holds.
            listener.onLoaded(memberInfo);
        }
    }


    /**
     * Each enable method sets one slot to 1 and returns this, e.g.
     * setMemberId(id).enableBasicInfo().enableWallet().
     */
    public MemberInfoLoader enableBasicInfo() {
        requestFlags[0] = 1;
        return this;
    }

    public MemberInfoLoader enableArchive() {
        requestFlags[1] = 1;
        return this;
    }

    public MemberInfoLoader enableLiveInfo() {
        requestFlags[2] = 1;
        return this;
    }

    public MemberInfoLoader enableShop() {
        requestFlags[3] = 1;
        return this;
    }

    public MemberInfoLoader enableGroup() {
        requestFlags[4] = 1;
        return this;
    }

    public MemberInfoLoader enableWallet() {
        requestFlags[5] = 1;
        return this;
    }

    /**
     * onLoaded receives the merged bean once dispatchIfReady finds no enabled request after the
     * calling one.
     */
    public interface MemberInfoListener {
        void onLoaded(MemberExpandBean member);
    }
}
