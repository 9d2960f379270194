/*
 * Lets the user pick games of interest from a grid that shows nine candidates at a time, then
 * stores and submits the picks. initData fetches the full list once, and showNextInterests slices
 * it into pages of nine, wrapping around, and hands each page to InterestAdapter2 along with the
 * shared selectedInterests map. Tapping a cell toggles its game both in that map and in the
 * InterestView strip, and a selection also flies a copy of the icon up to the strip. Removing a
 * pick from the strip updates the map too. A successful submit or a skip records that the screen
 * need not show again, then finishes with RESULT_OK.
 */
package com.yixia.live.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dueeeke.videoplayer.util.ScreenUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.InterestAdapter2;
import com.yixia.live.api.AddGameInterestRequest;
import com.yixia.live.api.InterestListRequest;
import com.yixia.live.bean.InterestBean;
import com.yixia.live.bean.InterestListBean;
import android.graphics.Point;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.view.InterestView;
import com.yixia.live.view.PointEvaluator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 选择感兴趣的游戏频道
 *
 */
public class InterestActivity extends BaseFragmentActivity implements View.OnClickListener, InterestAdapter2.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Nine overlay views used only for the flying-icon animation; the tapped cell at position p
     * borrows avatarViews[p % 9].
     */
    private SimpleDraweeView[] avatarViews = new SimpleDraweeView[9];
    private ImageView ivSkip;
    private TextView tvSkip;
    private InterestView interestView;
    private TextView btnChange;
    private TextView btnOk;

    private InterestAdapter2 adapter;
    /**
     * Full list from the server, assigned in loadInterests, so showNextInterests must not run
     * before that.
     */
    private List<InterestBean> interestList;
    // 已经选择的兴趣
    private Map<String, InterestBean> selectedInterests = new LinkedHashMap<>();

    /**
     * Time of the last accepted change-page click, used to ignore clicks that come within 1000 ms
     * of it.
     */
    private long lastChangeTime;
    /**
     * Number of nine-item pages shown so far; the next page starts at pageIndex * 9 in
     * interestList.
     */
    private int pageIndex = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_interest;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);

        avatarViews[0] = (SimpleDraweeView) findViewById(R.id.avatar_anim0);
        avatarViews[1] = (SimpleDraweeView) findViewById(R.id.avatar_anim1);
        avatarViews[2] = (SimpleDraweeView) findViewById(R.id.avatar_anim2);
        avatarViews[3] = (SimpleDraweeView) findViewById(R.id.avatar_anim3);
        avatarViews[4] = (SimpleDraweeView) findViewById(R.id.avatar_anim4);
        avatarViews[5] = (SimpleDraweeView) findViewById(R.id.avatar_anim5);
        avatarViews[6] = (SimpleDraweeView) findViewById(R.id.avatar_anim6);
        avatarViews[7] = (SimpleDraweeView) findViewById(R.id.avatar_anim7);
        avatarViews[8] = (SimpleDraweeView) findViewById(R.id.avatar_anim8);

        ivSkip = (ImageView) findViewById(R.id.iv_skip);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        interestView = (InterestView) findViewById(R.id.interestView);
        btnChange = (TextView) findViewById(R.id.btn_change);
        btnOk = (TextView) findViewById(R.id.btn_ok);

        // Three columns, so a nine-item page fills a 3 by 3 grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new InterestAdapter2();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        btnChange.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        ivSkip.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        adapter.setItemClickListener(this);

        interestView.setOnItemClickToRemove(new InterestView.RemoveListener() {

            @Override
            public void onRemove(InterestBean bean) {
                // Keeps the map in step when a pick is removed from the strip; the whole grid is
                // refreshed because the removed game's cell position is not known here.
                if (bean != null) {
                    selectedInterests.remove(bean.getGameid());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadInterests();
    }

    private void loadInterests() {
        interestList = new ArrayList<>();
        new InterestListRequest() {
            @Override
            public void onFinish(boolean success, String result, InterestListBean data) {
                // Only a non-empty result replaces the list and shows the first page; on failure
                // or empty data interestList stays empty, so the change button does nothing.
                if (success && data != null && data.getList() != null && data.getList().size() != 0) {
                    if (interestList == null) {
                        interestList = new ArrayList<>();
                    }
                    interestList.clear();
                    interestList.addAll(data.getList());
                    showNextInterests();
                }
            }
        }.requestInterestList();
    }

    /**
     * Builds the next page of exactly nine items, wrapping with modulo when the list is shorter or
     * its end is reached. Example: with 5 games, page 0 takes indices 0,1,2,3,4,0,1,2,3 and page 1
     * takes 4,0,1,2,3,4,0,1,2, so a game can appear twice on one page.
     */
    private void showNextInterests() {
        // An empty list would make the modulo below divide by zero.
        if (interestList.size() == 0) {
            return;
        }

        List<InterestBean> list = new ArrayList<>();
        for (int i = pageIndex * 9; i < (pageIndex + 1) * 9; i++) {
            list.add(interestList.get(i % interestList.size()));
        }
        pageIndex++;

        adapter.setItems(list, selectedInterests);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change) {
            // A second click within one second of the last accepted one is ignored.
            if (System.currentTimeMillis() - lastChangeTime > 1000) {
                lastChangeTime = System.currentTimeMillis();
                showNextInterests();
            }
        } else if (v.getId() == R.id.btn_ok) {
            submitInterests();
        } else if (v.getId() == R.id.iv_skip || v.getId() == R.id.tv_skip) {
            // Skipping also clears the show flag, so the screen is not offered again.
            saveNeedShowFlag();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Writes false under key_interest_needshow in sp_interest; commit writes synchronously, so the
     * flag is stored before the activity finishes.
     */
    private void saveNeedShowFlag() {
        SharedPreferences sp = getSharedPreferences("sp_interest", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_interest_needshow", false);
        editor.commit();
    }

    private void submitInterests() {
        // With nothing selected, a toast is shown and no request is sent.
        if (selectedInterests.size() == 0) {
            ToastUtil.show(this, "");
            return;
        }

        // Joins game ids in selection order, which the LinkedHashMap keeps, with commas between
        // them; picks 12 then 7 give "12,7".
        Iterator<Map.Entry<String, InterestBean>> iterator = selectedInterests.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, InterestBean> next = iterator.next();
            builder.append(next.getValue().getGameid());
            if (iterator.hasNext()) {
                builder.append(",");
            }
        }

        if (!TextUtils.isEmpty(builder.toString())) {
            // The joined ids are stored locally before the request, so they stay saved even when
            // the server call fails.
            SharedPreferences sp = getSharedPreferences("sp_interest", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("key_interest_value", builder.toString());
            editor.commit();
        }


        new AddGameInterestRequest() {
            @Override
            public void onFinish(boolean success, String result, String data) {
                // Only a successful upload marks the screen as done and closes it; on failure the
                // server message, if any, is shown and the user stays here and can retry.
                if (success) {
                    saveNeedShowFlag();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(InterestActivity.this, TextUtils.isEmpty(result) ? "" : result, Toast.LENGTH_SHORT).show();
                }
            }
        }.addGameIds(builder.toString());
    }

    @Override
    public void onItemClick(final View view, int position) {
        // 点击头像会添加到头部，并且有飞行轨迹
        final InterestBean bean = (InterestBean) adapter.getItems().get(position);
        // Selection is keyed by game id, so the same game appearing twice on a page toggles one
        // shared entry.
        if (selectedInterests.containsKey(bean.getGameid())) {
            // 移除selecedInterests
            selectedInterests.remove(bean.getGameid());
            // 移除头部view
            interestView.removeInterest(bean);
            // 移除选中
            view.findViewById(R.id.select_view).setBackgroundResource(R.drawable.bg_circle_ffffff);
        } else {
            // 添加到selectedInterests
            selectedInterests.put(bean.getGameid(), bean);
            // 添加到headerView
            interestView.addInterest(bean);
            // 飞到头部
            SimpleDraweeView avatar = avatarViews[position % avatarViews.length];
            // Loads the icon into the borrowed overlay and animates it; the overlay is hidden
            // again when the movement ends.
            flyAvatarToTarget(view, bean, avatar);
            // 背景色改变 放大缩小动画
            view.findViewById(R.id.select_view).setBackgroundResource(R.drawable.bg_circle_ffe24b);
            // Pulses the selection ring from 80dp up to 95dp and back to 80dp over 500 ms by
            // rewriting its width and height on each frame.
            ValueAnimator animator = ValueAnimator.ofFloat(DensityUtil.dp2px(this, 80.0f), DensityUtil.dp2px(this, 95.0f), DensityUtil.dp2px(this, 80.0f));
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The ring is looked up again on every frame, and its layout params must be
                    // RelativeLayout params for the cast to succeed.
                    View selectView = view.findViewById(R.id.select_view);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectView.getLayoutParams();
                    float value = (float) animation.getAnimatedValue();
                    layoutParams.width = (int) value;
                    layoutParams.height = (int) value;
                    selectView.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        }
    }

    /**
     * 头像飞向interestView的动画：缩小并移动到interestView的位置
     */
    private void flyAvatarToTarget(final View view, final InterestBean bean, final SimpleDraweeView avatar) {
        // 加载头像
        loadImage(avatar, bean.getIcon());

        // 确定avatar的起始位置
        int[] startLocation = new int[2];
        View avatarView = view.findViewById(R.id.avatar);
        avatarView.getLocationOnScreen(startLocation);
        final Point start = new Point();
        // Subtracting the status bar height measures y from below the status bar rather than from
        // the top of the screen.
        start.set(startLocation[0], (int) (startLocation[1] - ScreenUtil.getStatusBarHeight(this)));
        // 目的地结束位置
        int[] endLocation = new int[2];
        interestView.getLocationOnScreen(endLocation);
        int startPoint = 0;
        // End x is the strip's container left edge rather than the strip's own screen x.
        startPoint = (int) interestView.getContainerLeft();
        final Point end = new Point();
        // End y is the strip's top, raised by the status bar height and a further 5.5dp.
        end.set(startPoint, (int) (endLocation[1] - ScreenUtil.getStatusBarHeight(this) - DensityUtil.dp2px(this, 5.5f)));
        // 控制点：起点距屏幕水平中心50以内时取起点x，否则取中心x；向上顶
        int x = 0;
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int centerX = screenWidth / 2;
        if (Math.abs(startLocation[0] - centerX) < DensityUtil.dp2px(this, 50.0f)) {
            x = startLocation[0];
        } else {
            x = centerX;
        }
        final int movX = x;
        // Control y is a third of the vertical distance, negated, so it lies above the top of the
        // area; start y 900 and end y 150 give offset 250 and a control point at y -250.
        int offset = Math.abs(start.y - end.y) / 3;
        int movY = -offset;
        final Point movePoint = new Point(movX, movY);
        // 动画 组合动画 缩小 位置变化
        AnimatorSet set = new AnimatorSet();
        // Size runs from 64dp to 34dp and is applied as a scale relative to 64dp, so the overlay
        // shrinks from 1.0 to 0.53125.
        ValueAnimator animator1 = ValueAnimator.ofFloat(DensityUtil.dp2px(this, 64.0f), DensityUtil.dp2px(this, 34.0f));
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float width = (float) animation.getAnimatedValue();
                avatar.setScaleX(width / DensityUtil.dp2px(InterestActivity.this, 64.0f));
                avatar.setScaleY(width / DensityUtil.dp2px(InterestActivity.this, 64.0f));
                avatar.invalidate();
            }
        });
        // Position is interpolated from start to end by PointEvaluator, which is given movePoint;
        // each frame moves the overlay with setX and setY.
        ValueAnimator animator2 = ValueAnimator.ofObject(new PointEvaluator(movePoint), start, end);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                avatar.setX(p.x);
                avatar.setY(p.y);
                avatar.invalidate();
            }
        });
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay is visible only while it moves and is set to GONE at the end, so a
                // later tap can reuse it.
                avatar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                avatar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Both animators run together over the same 500 ms.
        set.setDuration(500);
        set.play(animator1).with(animator2);
        set.start();
    }

    /**
     * Loads url into the view through Fresco with a 300 by 300 resize request, passing the old
     * controller so it can be reused.
     */
    private void loadImage(DraweeView simpleView, String url) {
        // A null url becomes an empty string, so Uri.parse never receives null.
        if (TextUtils.isEmpty(url))
            url = "";
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        DraweeController cotroller = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleView.getController())
                .setImageRequest(request).build();
        simpleView.setController(cotroller);
    }
}
