/*
 * Builds a paged emoji keyboard with two tabs, default and recent. Each tab is shown in a
 * ViewPager whose pages are grids of 27 emojis plus a trailing delete cell. onAttach creates the
 * store, onCreate loads the recent list from it, and onCreateView builds the default pages. Each
 * tab switch rebuilds all pages from the chosen list. Grid clicks go to the listener and update
 * the recent list, which onDestroyView writes back to the store under the same key it was read
 * from.
 */
package com.yixia.comment.view.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.comment.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情键盘
 */
public class EmojiFragment extends Fragment implements View.OnClickListener {

    TextView recentButton, defaultButton;
    EmojiIndicatorView indicator;
    ViewPager viewPager;
    ArrayList<EmojiItem> recentEmojis, defaultEmojis;
    /**
     * Page views of the list currently shown; showEmojis clears and refills it, and the pager
     * adapter holds this same list object rather than a copy.
     */
    ArrayList<View> pages = new ArrayList<>();
    private OnEmojiSelectedListener listener;
    private EmojiStore store;
    /**
     * Grid size: each page holds columns * rows - 1 emojis (27 with 7 x 4), and the last cell is
     * the delete button. The recent list is capped at the same count, so it fits on one page.
     */
    private int columns = 7;
    private int rows = 4;

    /**
     * The arguments bundle is empty; nothing in this fragment reads from it.
     */
    public static EmojiFragment newInstance() {
        EmojiFragment emojiFragment = new EmojiFragment();
        Bundle bundle = new Bundle();
        emojiFragment.setArguments(bundle);
        return emojiFragment;
    }

    public void setListener(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        // An activity that implements the listener replaces any listener set earlier through
        // setListener. The store must be created here, before onCreate reads from it.
        if (activity instanceof OnEmojiSelectedListener) {
            listener = (OnEmojiSelectedListener) activity;
        }
        store = EmojiStore.create(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        defaultEmojis = EmojiParser.getDefaultEmojis();
        // A stored list that fails to decode leaves recentEmojis null, and the check below turns
        // that into an empty list. A key that was never written also yields an empty list.
        try {
            if (store.getObject("recentFace") != null) {
                recentEmojis = (ArrayList<EmojiItem>) store.getObject("recentFace");
            } else {
                recentEmojis = new ArrayList<>();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (recentEmojis == null) {
            recentEmojis = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yxcomment_fragment_emoji, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.emoji_viewPager);
        indicator = (EmojiIndicatorView) view.findViewById(R.id.emoji_indicator);
        recentButton = (TextView) view.findViewById(R.id.emoji_recent);
        defaultButton = (TextView) view.findViewById(R.id.emoji_first_default);
        initButtons();
        return view;
    }

    private void initButtons() {
        // The default tab starts selected, so the first pages built are the default emojis.
        showEmojis(defaultEmojis);
        defaultButton.setSelected(true);
        defaultButton.setOnClickListener(this);
        recentButton.setOnClickListener(this);
    }

    /**
     * Rebuilds every page from the given list and installs a fresh adapter, so the pager restarts
     * at page 0. Pages copy the list contents, so later changes to that list show only after the
     * next call.
     */
    private void showEmojis(ArrayList<EmojiItem> emojis) {
        updateIndicator(emojis);
        pages.clear();
        for (int i = 0; i < countPages(emojis); i++) {
            pages.add(createPage(i, emojis));
        }
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Reset to 0 with each new listener, matching the fresh adapter's first page.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                indicator.onPageChanged(lastPosition, i);
                lastPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void updateIndicator(ArrayList<EmojiItem> emojis) {
        int pages = countPages(emojis);
        indicator.setPageCount(pages);
    }

    @Override
    public void onClick(View clicked) {
        // The recent tab hides the page indicator and the default tab shows it again. The selected
        // flag stops a second click on the active tab from rebuilding its pages.
        if (clicked.getId() == R.id.emoji_first_default) {
            // 指示器为不可见 先显示指示器
            if (indicator.getVisibility() == View.GONE) {
                indicator.setVisibility(View.VISIBLE);
            }
            // 默认表情按钮未选中时才切换
            if (!defaultButton.isSelected()) {
                defaultButton.setSelected(true);
                showEmojis(defaultEmojis);
            }
            recentButton.setSelected(false);
        } else if (clicked.getId() == R.id.emoji_recent) {
            if (indicator.getVisibility() == View.VISIBLE) {
                indicator.setVisibility(View.GONE);
            }
            // 最近表情按钮未选中时才切换
            if (!recentButton.isSelected()) {
                recentButton.setSelected(true);
                showEmojis(recentEmojis);
            }
            defaultButton.setSelected(false);
        }
    }

    /**
     * Ceiling of size / 27: 60 emojis give 60 / 27 = 2 with remainder 6, hence 3 pages. An empty
     * list gives 0 pages and no grid at all.
     */
    private int countPages(ArrayList<EmojiItem> emojis) {
        int pages = 0;
        int count = emojis.size();
        if (count % (columns * rows - 1) == 0) {
            pages = count / (columns * rows - 1);
        } else {
            pages = count / (columns * rows - 1) + 1;
        }
        return pages;
    }

    private View createPage(int page, final ArrayList<EmojiItem> emojis) {
        GridView gridView = (GridView) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.yxcomment_layout_emoji_grid, null).findViewById(R.id.emoji_gridview);
        final List<EmojiItem> items = new ArrayList<EmojiItem>();
        // Page p takes items from 27p up to min(27(p + 1), size); for 60 emojis, page 2 takes
        // indexes 54 to 59, six items.
        items.addAll(emojis.subList(
                page * (columns * rows - 1),
                ((columns * rows - 1) * (page + 1)) > emojis.size() ?
                        emojis.size()
                        : ((columns * rows - 1) * (page + 1))));
        // Short pages are padded with null cells up to 27, so the delete cell always lands at
        // position 27, the last cell of the 7 x 4 grid; the six-item page gets 21 nulls.
        if (items.size() < columns * rows - 1) {
            for (int i = items.size(); i < columns * rows - 1; i++) {
                items.add(null);
            }
        }

        EmojiItem deleteItem = new EmojiItem();
        deleteItem.setResId(R.drawable.yxcomment_emoji_delete_img);
        items.add(deleteItem);

        gridView.setAdapter(new EmojiGridAdapter(items, getActivity()));
        gridView.setNumColumns(columns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 27 is the delete cell. Any other position, including a null padding
                // cell, is passed to onEmojiClick, and rememberRecent then ignores the null.
                if (position == columns * rows - 1) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                } else {
                    if (listener != null) {
                        listener.onEmojiClick(items.get(position));
                    }
                    rememberRecent(items.get(position));
                }
            }
        });
        return gridView;
    }

    /**
     * Keeps the recent list with the latest pick at index 0, matching entries by resource id.
     */
    private void rememberRecent(EmojiItem emojiItem) {
        if (emojiItem == null) {
            return;
        }
        // 如果最近表情包含，只将其往前移（按资源id比较，读回的表情与默认表情不是同一实例）
        int index = -1;
        for (int i = 0; i < recentEmojis.size(); i++) {
            if (recentEmojis.get(i).getResId() == emojiItem.getResId()) {
                index = i;
                break;
            }
        }
        // On a match, the clicked item takes slot 0 and the item previously at slot 0 moves into
        // the matched slot, so other entries keep their places.
        if (index >= 0) {
            EmojiItem firstEmoji = recentEmojis.get(0);
            recentEmojis.set(index, firstEmoji);
            recentEmojis.set(0, emojiItem);
        } else {
            // A full list of 27 drops its last entry (index 26) before the new item goes to the
            // front, so the size never exceeds 27.
            if (recentEmojis.size() == rows * columns - 1) {
                recentEmojis.remove(rows * columns - 2);
            }
            recentEmojis.add(0, emojiItem);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves on every view teardown, so picks made while this view existed are there for the
        // next onCreate; a write failure is only logged.
        try {
            store.putObject("recentFace", recentEmojis);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void showViews() {
        // Does nothing before onCreateView has run, since viewPager is still null then.
        if(viewPager != null) {
            indicator.setVisibility(View.VISIBLE);
            recentButton.setVisibility(View.VISIBLE);
            defaultButton.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves prebuilt page views: instantiateItem adds the stored view to the pager and returns it
     * as the key, which isViewFromObject matches by identity.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        private List<View> views;

        public EmojiPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }

    /**
     * Adapter for one page's 28 cells; getItemId is simply the position.
     */
    class EmojiGridAdapter extends BaseAdapter {

        /**
         * 表情实体
         */
        private List<EmojiItem> emojis;
        private Context context;

        public EmojiGridAdapter(List<EmojiItem> emojis, Context context) {
            this.emojis = emojis;
            this.context = context;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses convertView and its ViewHolder, so each cell view inflates the item layout
            // only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.yxcomment_item_emoji, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.emoji_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Null padding cells leave the image view as it is.
            if (emojis.get(position) != null) {
                holder.icon.setImageResource(emojis.get(position).getResId());
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
        }

    }

    /**
     * onEmojiClick receives the grid item, which is null for a padding cell; onDeleteClick fires
     * for the last cell of any page.
     */
    public interface OnEmojiSelectedListener {
        void onEmojiClick(EmojiItem emojiItem);

        void onDeleteClick();
    }

}
