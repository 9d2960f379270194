/*
 * Builds a gift drawer panel inside a parent view group: a horizontal tab strip above a content
 * area, backed by a list of GiftTab entries. Tabs are added with addCard or addCardWithProp. Each
 * of these routes the tab's close callback to this panel's listener and then rebuilds the strip,
 * which shows the first tab's view. Selecting a tab through the adapter swaps that tab's view into
 * the content area. Tapping the container, or closing any tab, goes to the listener set by
 * setCloseListener, and release() tears every tab down and empties the parent.
 */
package tv.garvoza.play.overlay2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvivio.gift.callback.CloseListener;
import com.valvivio.gift.callback.GiftTab;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.chat.GiftTabAdapter;
import tv.garvoza.play.view.PropCardView;

/**
 * 礼物面板容器
 * 负责显示礼物抽屉面板,选中礼物抽屉的tab,显示抽屉面板的内容
 */

public class GiftPanelContainer extends PanelBase implements OnItemClickListener {

    @NonNull
    private Activity activity;
    private CloseListener closeListener;

    @NonNull
    private View container;
    @NonNull
    private RecyclerView tabRecycler;
    private LinearLayout contentContainer;
    @NonNull
    private ViewGroup parent;
    @NonNull
    private List<GiftTab> gifts = new ArrayList<>();
    @NonNull
    private LiveBean liveBean;

    /**
     * creator
     * @param isLandscape 是否横屏,横屏时隐藏tab栏
     */
    public GiftPanelContainer(@NonNull Activity activity, @NonNull ViewGroup parent, @NonNull LiveBean liveBean, boolean isLandscape) {
        this.activity = activity;
        this.parent = parent;
        this.liveBean = liveBean;
        if (isLandscape) {
            // Inflated with attachToRoot false and added by hand just below, so container holds
            // the inflated root and not the parent.
            this.container = LayoutInflater.from(this.activity).inflate(R.layout.view_tab_container_for_landscape, this.parent, false);
        } else {
            this.container = LayoutInflater.from(this.activity).inflate(R.layout.view_tab_container, this.parent, false);
        }
        this.parent.addView(this.container);
        tabRecycler = container.findViewById(R.id.tab_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        tabRecycler.setLayoutManager(linearLayoutManager);

        // In landscape the tab strip stays in the layout but is hidden, so only the content area
        // shows.
        if (isLandscape) {
            tabRecycler.setVisibility(View.GONE);
        }

        contentContainer = (LinearLayout) container.findViewById(R.id.view_container);

        // A color value of 0 makes the parent's background fully transparent.
        this.parent.setBackgroundColor(0);

        // Runs after every view field is assigned, since bindListeners sets a click handler on
        // container.
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 添加GiftTab(礼物抽屉)
     */
    public void addCard(@NonNull GiftTab gift) {
        // The wrapper reads closeListener only when the close happens, so a listener set after the
        // tab is added still receives it.
        gift.setCloseListener(new CloseListener() {

            @Override
            public void onClose() {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        gifts.add(gift);
        refreshTabs();
    }

    /**
     * 同时添加礼物抽屉和道具抽屉
     */
    public void addCardWithProp(@NonNull GiftTab gift) {
        gift.setCloseListener(new CloseListener() {

            @Override
            public void onClose() {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        // Both tabs are attached before being listed, and the gift goes in first, so it takes
        // index 0 and is the tab refreshTabs puts on screen.
        gift.attach(activity, parent, liveBean);
        gifts.add(gift);

        GiftTab prop=new PropCardView(activity);
        prop.attach(activity, parent, liveBean);
        prop.setCloseListener(new CloseListener() {

            @Override
            public void onClose() {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        gifts.add(prop);
        refreshTabs();
    }

    /**
     * 刷新GiftTab列表
     */
    private void refreshTabs() {
        // Rebuilds on every add. It clears the content area, makes a fresh adapter over gifts, and
        // if the list is not empty puts the tab at index 0 into the content area. With no tabs the
        // content area stays empty.
        contentContainer.removeAllViews();
        GiftTabAdapter adapter = new GiftTabAdapter(activity, tabRecycler);
        adapter.setTabs(gifts);
        tabRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        if (gifts.size() > 0){
            contentContainer.addView(gifts.get(0).getTabView());
            gifts.get(0).hide();
        }
    }
    @Override
    protected void bindListeners() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

    }

    /**
     * 清除GiftPanelContainer信息并回收每个GiftTab
     */
    public void release() {
        // Every tab gets release(), then the list is emptied and all children of parent are removed,
        // including this container itself.
        for (GiftTab giftTab : gifts) {
            giftTab.release();
        }
        this.gifts.clear();
        contentContainer.removeAllViews();
        this.parent.removeAllViews();
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Every tab is released before the chosen one's view is added, so pos must be a valid
        // index into gifts, as produced by the adapter built over that list.
        contentContainer.removeAllViews();
        for (GiftTab giftTab : gifts) {
            giftTab.release();
        }
        contentContainer.addView(gifts.get(pos).getTabView());
        gifts.get(pos).hide();
    }

    /**
     * Same teardown as release().
     */
    public void close() {
        release();
    }

    /**
     * Landscape and portrait take the same path, because the constructor already chose the layout
     * for the orientation.
     */
    public void showLandscape(@NonNull GiftTab gift) {
        addCard(gift);
    }

    public void showPortrait(@NonNull GiftTab gift) {
        addCard(gift);
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
}
