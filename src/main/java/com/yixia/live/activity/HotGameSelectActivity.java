/*
 * Fetches the list of hot games and shows it in a four-column grid with a gap below each item.
 * Tapping an item returns it to the caller as a Parcelable extra named hotgamebean with RESULT_OK
 * and closes the screen. If the fetch fails, the error text is shown as a toast and the grid stays
 * empty.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.yixia.base.recycler.BaseRecyclerAdapter;
import com.yixia.base.recycler.OnItemClickListener;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.HotGameAdapter;
import com.yixia.live.api.HotGameListRequest;
import com.yixia.live.bean.HotGameBean;

import java.util.List;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.recycler.GridLayoutManager;

public class HotGameSelectActivity extends BaseActivity {
    private RecyclerView gameList;
    private HotGameAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_gameselect_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        // The adapter is created here because setListener attaches its click listener, so initData
        // has to run before setListener.
        adapter = new HotGameAdapter();
        new HotGameListRequest() {
            @Override
            public void onFinish(boolean isok, String err, List<HotGameBean> data) {
                // Forwards the request callback to onLoaded, which does the actual handling.
                onLoaded(isok, err, (List<HotGameBean>) data);
            }

            public void onLoaded(boolean isok, String err, List<HotGameBean> data) {
                if (!isok) {
                    Toast.makeText(HotGameSelectActivity.this, err, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The layout manager, adapter and spacing are set up only once the request
                // succeeds. A second callback would add the spacing decoration again.
                gameList.setLayoutManager(new GridLayoutManager(HotGameSelectActivity.this, 4));
                gameList.setAdapter(adapter);
                gameList.addItemDecoration(new ItemSpacingDecoration());
                ((BaseRecyclerAdapter) adapter).setData(data);
            }
        }.requestHotGames();
        return true;
    }

    @Override
    protected void findView() {
        gameList = (RecyclerView) findViewById(R.id.recy_game_list);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        ((BaseRecyclerAdapter) adapter).setOnItemClickListener(gameList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The adapter's item at the tapped position is cast to Parcelable to travel in the
                // result intent.
                intent.putExtra("hotgamebean", (Parcelable) ((BaseRecyclerAdapter) adapter).getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this activity simply closes it without setting a result.
        finish();
    }

    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge is offset. Example: at density 2, 30 dp is 60 px of space under
            // every cell; the other edges stay 0.
            outRect.bottom = DensityUtil.dip2px(HotGameSelectActivity.this.context, 30);
        }
    }

}
