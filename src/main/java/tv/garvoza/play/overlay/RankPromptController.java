/*
 * Queues and plays rank prompt animations pushed by SystemMsgBus command 22 in a RankView inside
 * the play-info panel. pendingPrompts holds prompts waiting to play, and suspended is true while
 * one is on screen. update either queues an incoming prompt or shows the head of the queue. Each
 * RankView's onFinish calls update again until the queue drains. While prompts play, the guardian
 * list and anchor-level container are hidden, and both return once the queue is empty. A click
 * fades back only the guardian list and drops the queue. The constructor registers the listener
 * and looks up views, so playInfoView must be non-null.
 */
package tv.garvoza.play.overlay;

import io.reactivex.Observable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonProvider;
import com.valvivio.custom.JumpAction;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RankPromptBean;
import tv.garvoza.play.service.callback.MessageListener;
import tv.garvoza.play.service.SystemMsgBus;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.RankView;

public class RankPromptController {

    /**
     * Prompts not yet started. onStart removes the one now playing, onFinish also removes prompts
     * whose animation is -1, and onClick clears the list.
     */
    private List<RankPromptBean> pendingPrompts = new ArrayList<>();

    /**
     * Set in onStart, cleared in onFinish and onClick; while true, incoming prompts are only
     * queued.
     */
    private boolean suspended;

    private Context context;
    private LiveBean liveBean;




    private PlayInfoView playInfoView;
    private TextView guardianListView;
    private FrameLayout rankViewLayout;
    private View anchorLevelContainer;



    private MessageListener messageListener;

    public RankPromptController(Context context, LiveBean liveBean, PlayInfoView playInfoView) {
        this.context = context;
        this.liveBean = liveBean;
        this.playInfoView = playInfoView;

        this.messageListener = new RankMessageListener(this);
        SystemMsgBus.getInstance().registerCommands(new int[]{22}, messageListener);

        guardianListView = (TextView) playInfoView.findViewById(R.id.guardian_list);
        rankViewLayout = (FrameLayout) playInfoView.findViewById(R.id.rank_view_layout);
        anchorLevelContainer = playInfoView.findViewById(R.id.anchor_level_container);
    }

    public void release() {
        SystemMsgBus.getInstance().unregisterCommands(new int[]{22}, messageListener);
    }

    /**
     * 排名提示入口。
     * 1、外部直接调用（收到美榜排行榜消息）。
     * 2、内部调用（美榜排行榜播放结束）——需要遍历待定排行，全部播放完成。
     */
    public void update(RankPromptBean rankPromptBean) {
        // Without a live room nothing is queued or played.
        if (liveBean == null) {
            return;
        }
        // While a prompt plays, incoming prompts are appended without a duplicate check and wait
        // for the next onFinish.
        if (suspended && rankPromptBean != null) {
            pendingPrompts.add(rankPromptBean);
            return;
        }

        // The contains check stops the internal call with pendingPrompts.get(0) from queuing that
        // prompt a second time.
        if (!pendingPrompts.contains(rankPromptBean) && rankPromptBean != null) {
            pendingPrompts.add(rankPromptBean);
        }

        // With the panel gone the prompt stays queued but does not play.
        if (playInfoView.getVisibility() == View.GONE) {
            return;
        }

        // A null argument means "play the next queued prompt"; with an empty queue only the
        // guardian list's visibility is set, hidden while suspended and visible otherwise.
        if (rankPromptBean == null) {
            if (pendingPrompts.size() == 0) {
                if (suspended) {
                    guardianListView.setVisibility(View.INVISIBLE);
                } else {
                    guardianListView.setVisibility(View.VISIBLE);
                }
                return;
            }
            rankPromptBean = pendingPrompts.get(0);
        }

        // Each play replaces any earlier RankView in the layout.
        rankViewLayout.removeAllViews();
        RankView rankView = new RankView(context);
        rankViewLayout.addView(rankView);

        // Prompts with animation -1 do not fade out the guardian list at start.
        if (guardianListView.getVisibility() == View.VISIBLE) {
            if (rankPromptBean != null && rankPromptBean.getAnimation() != -1) {
                fadeGuardianList(true);
            }
        }

        rankView.setRankViewListener(new RankView.RankViewListener() {
            @Override
            public void onStart(RankPromptBean rankPromptBean) {
                // Removing the prompt here keeps it from being picked again by the next
                // update(null) or onFinish.
                pendingPrompts.remove(rankPromptBean);
                suspended = true;
                guardianListView.setVisibility(View.INVISIBLE);
                if (anchorLevelContainer.getVisibility() != View.GONE) {
                    anchorLevelContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish(RankPromptBean rankPromptBean) {
                suspended = false;
                rankViewLayout.removeAllViews();
                if (rankPromptBean != null && rankPromptBean.getAnimation() == -1) {
                    pendingPrompts.remove(rankPromptBean);
                }
                // The guardian list fades back and the anchor-level container returns only when
                // nothing is left to play.
                if (guardianListView.getVisibility() == View.INVISIBLE && pendingPrompts != null && pendingPrompts.size() == 0) {
                    fadeGuardianList(false);
                    if (anchorLevelContainer.getVisibility() != View.VISIBLE) {
                        anchorLevelContainer.setVisibility(View.VISIBLE);
                    }
                }
                // Chains playback. If three prompts arrive while one plays, each onFinish starts
                // the next until the queue is empty.
                if (pendingPrompts.size() != 0) {
                    update(pendingPrompts.get(0));
                }
            }

            @Override
            public void onClick(RankPromptBean rankPromptBean) {
                suspended = false;
                // Opens the anchor's watch list; the scid is passed only when the live status is
                // 10, otherwise an empty string.
                new JumpAction().openAnchorWatchList(context, liveBean.getMemberid(), liveBean.getNickname(), liveBean.getStatus() == 10 ? liveBean.getScid() : "");
                if (guardianListView.getVisibility() == View.INVISIBLE) {
                    fadeGuardianList(false);
                }
                rankViewLayout.removeAllViews();
                // Clicking drops every queued prompt, so none play after the jump.
                pendingPrompts.clear();//点击主动查看本次本地缓存的消息框消失
            }
        });

        rankView.show(rankPromptBean);
    }

    /**
     * Animates alpha to 0 when fading or to 1 otherwise over 200 ms, and sets the matching
     * visibility only when the animation ends.
     */
    public void fadeGuardianList(boolean fade) {
        if (guardianListView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(guardianListView, View.ALPHA, fade ? 0.f : 1.f);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    guardianListView.setVisibility(fade ? View.INVISIBLE : View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    private static class RankMessageListener implements MessageListener {

        /**
         * Held weakly so the bus registration does not keep the controller reachable; once it is
         * collected, incoming messages are ignored.
         */
        private WeakReference<RankPromptController> controllerRef;

        RankMessageListener(RankPromptController controller) {
            this.controllerRef = new WeakReference<RankPromptController>(controller);
        }

        @Override
        public void onData(int type, byte[] data) {
            if (controllerRef == null || controllerRef.get() == null) {
                return;
            }

            // A strong reference is taken here so the same controller receives the update after
            // the hop to the main thread.
            final RankPromptController controller = controllerRef.get();

            if (type == 22) {//美榜直播间提示框
                Type rankeType = new TypeToken<RankPromptBean>() {
                }.getType();
                // The JSON body maps directly onto RankPromptBean. The result is handed to
                // update through a chain given the main-thread scheduler.
                RankPromptBean rbean = GsonProvider.getGson().fromJson(new String(data), rankeType);

                Observable.just(rbean).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<RankPromptBean>() {
                            @Override
                            public void accept(RankPromptBean s) throws Exception {
                                controller.update(s);
                            }
                        });
            }
        }
    }
}
