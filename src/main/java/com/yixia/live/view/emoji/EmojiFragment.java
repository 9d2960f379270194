/*
 * Shows emojis as swipeable grid pages of 7 columns by 4 rows, with two tabs that switch between
 * the full list from EmojiUtil and a recently used list. onAttach must run before onCreate because
 * it obtains the RecentEmojiStore that onCreate reads the recent list from. onDestroyView writes
 * that list back under the same "recentFace" key. Taps go to the host activity when it implements
 * EmojiSelectListener, and choosing an emoji also moves it to the front of the recent list.
 */
package com.yixia.live.view.emoji;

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

import com.yixia.live.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends Fragment implements View.OnClickListener{
    ViewPager viewPager;
    EmojiIndicatorView indicator;
    TextView recentTab;
    TextView defaultTab;
    ArrayList<View> pages = new ArrayList<>();
    /**
     * columns also sets the grid's column count in createPage. Changing either value changes the
     * page size, the delete key's position and the recent list's limit.
     */
    private int columns =7;
    private int rows=4;
    private EmojiSelectListener selectListener;
    private RecentEmojiStore recentStore;


    /**
     * The arguments bundle stays empty, and nothing in the fragment reads it.
     */
    public static EmojiFragment newInstance(){
        EmojiFragment fragment = new EmojiFragment();
        Bundle extras=new Bundle();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // For any other host selectListener stays null, and the tap handlers check for that.
        if(activity instanceof EmojiSelectListener) {
            selectListener = (EmojiSelectListener) activity;
        }
        recentStore = RecentEmojiStore.getInstance(activity);

        super.onAttach(activity);
    }

    ArrayList<Emoji> defaultEmojis,recentEmojis;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        defaultEmojis = EmojiUtil.getEmojiList();
        try {
            // The stored collection is read and deserialized twice. If reading throws,
            // recentEmojis starts empty.
            if(recentStore.getCollection("recentFace")!=null){
                recentEmojis = (ArrayList<Emoji>) recentStore.getCollection("recentFace");
            }else{
               recentEmojis = new ArrayList<>();
            }
        } catch (IOException e) {
            e.printStackTrace();
            recentEmojis = new ArrayList<>();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            recentEmojis = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view  =inflater.inflate(R.layout.fragment_emoji, container, false);
        viewPager = (ViewPager)view.findViewById(R.id.emoji_viewPager);
        indicator= (EmojiIndicatorView) view.findViewById(R.id.emoji_indicator);
        recentTab= (TextView) view.findViewById(R.id.emoji_recent);
        defaultTab= (TextView) view.findViewById(R.id.emoji_first_default);
        initTabs();
        return view;
    }


    private void initTabs() {
        showEmojis(defaultEmojis);
        defaultTab.setSelected(true);
        defaultTab.setOnClickListener(this);
        recentTab.setOnClickListener(this);
    }

    /**
     * Rebuilds every page for the given list and installs a new adapter and page listener.
     * lastPage restarts at 0, so the indicator follows the new set of pages.
     */
    private void showEmojis(ArrayList<Emoji> emojis) {
        updateIndicator(emojis);
        pages.clear();
        for (int j = 0; j < pageCount(emojis); j++) {
            pages.add(createPage(j,emojis));
        }
        EmojiPagerAdapter adapter;
        adapter = new EmojiPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastPage = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hands the indicator the previous and the new page, then keeps the new one for
                // the next change.
                indicator.switchPage(lastPage, position);
                lastPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void updateIndicator(ArrayList<Emoji> emojis) {
        indicator.initIndicator(pageCount(emojis));

    }

    /**
     * showEmojis builds the pages in advance, so this adapter only attaches and detaches those
     * stored views. Each page object is its own view.
     */
    class EmojiPagerAdapter extends PagerAdapter {
        private List<View> views;

        public EmojiPagerAdapter(List<View> views) {
            this.views = views;
        }

        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        public int getCount() {

            return views.size();
        }

        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1));
            return views.get(arg1);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


    }


    @Override
    public void onClick(View v) {
        // The default tab shows the page indicator and the recent tab hides it. Pages are rebuilt
        // only when the tapped tab was not already selected, so tapping the current tab keeps the
        // current page.
        if (v.getId() == R.id.emoji_first_default) {
            if(indicator.getVisibility()==View.GONE){
                indicator.setVisibility(View.VISIBLE);
            }
            if(!defaultTab.isSelected()){
                defaultTab.setSelected(true);
                showEmojis(defaultEmojis);
            }

            recentTab.setSelected(false);


        } else if (v.getId() == R.id.emoji_recent) {
            if (indicator.getVisibility() == View.VISIBLE) {
                indicator.setVisibility(View.GONE);
            }
            if(!recentTab.isSelected()){
                recentTab.setSelected(true);
                // The recent tab shows the list as it is at the moment of switching. createPage
                // copies entries, so picks made on this tab reorder recentEmojis but do not change
                // the grid until the tab is shown again.
                showEmojis(recentEmojis);

            }

            defaultTab.setSelected(false);

        }
    }

    // Each page shows columns * rows - 1 emojis; the last cell is the delete key.
    private  int pageCount(ArrayList<Emoji> emojis) {
        int emojiCounts = emojis.size();
        // With 27 per page, 54 emojis give 2 pages, 60 give 60 / 27 + 1 = 3, and an empty list
        // gives 0 pages.
        if (emojiCounts % (columns * rows - 1) == 0) {
            return emojiCounts / (columns * rows - 1);
        } else {
            return emojiCounts / (columns * rows - 1) + 1;
        }
    }


    /**
     * Copies page j's slice into a list of its own. For 60 emojis and j = 2 the slice is 54 to 60,
     * which is six emojis, padded with 21 nulls to 27 so the delete key always lands at index 27.
     */
    private View createPage(int j, ArrayList<Emoji> emojiss) {
        LayoutInflater inflated = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflated.inflate(R.layout.layout_emoji_grid, null);
        GridView gridview = (GridView) view.findViewById(R.id.emoji_gridview);
        final List<Emoji> emojis = new ArrayList<>();
        emojis.addAll(emojiss.subList(j * (columns * rows - 1),
                (columns * rows - 1) * (j + 1) > emojiss.size() ? emojiss.size()
                        : (columns * rows - 1) * (j + 1)));
        if (emojis.size() < (columns * rows - 1)) {
            for (int i = emojis.size(); i < columns * rows - 1; i++) {
                emojis.add(null);
            }
        }
        // The delete key is a blank Emoji whose resId stays 0.
        Emoji delectedEmoji = new Emoji();
        emojis.add(delectedEmoji);
        EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(emojis, getActivity());
        gridview.setAdapter(emojiGridAdapter);
        gridview.setNumColumns(columns);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 27 is the delete key. Any other cell goes to onEmojiSelected, including
                // padding cells, which pass null, and addToRecent ignores null.
                if (position == columns * rows - 1) {
                    if(selectListener!=null){
                        selectListener.onDeleteClick();
                    }

                } else{
                    if(selectListener!=null){
                        selectListener.onEmojiSelected(emojis.get(position));
                    }

                    addToRecent(emojis.get(position));
                }

            }
        });
        return gridview;
    }

    private void addToRecent(Emoji emoji) {
        if(emoji!=null){
            // Emojis are matched by resource id. A repeat pick
            // swaps places with the first entry; the other entries do not shift.
            int index = indexOfRecent(emoji);
            if(index>=0){
                Emoji firstOne =recentEmojis.get(0);
                recentEmojis.set(index, firstOne);
                recentEmojis.set(0,emoji);
            }else{
                // New emojis go to the front. Once the list holds 27, the last one at index 26 is
                // dropped first, so a full list stays at 27 entries.
                if (recentEmojis.size() ==rows*columns-1) {
                    recentEmojis.remove(rows*columns-2);
                }
                recentEmojis.add(0, emoji);
            }
        }


    }

    /**
     * A linear search by resource id that returns the first match, or -1 when none matches.
     */
    private int indexOfRecent(Emoji emoji) {
        int resId = emoji.getResId();
        for (int i = 0; i < recentEmojis.size(); i++) {
            int other = recentEmojis.get(i).getResId();
            if (other == resId) {
                return i;
            }
        }
        return -1;
    }
    class EmojiGridAdapter extends BaseAdapter {

        private List<Emoji> emojis;
        private Context context;

        public EmojiGridAdapter(List<Emoji> emojis, Context context) {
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.emoji_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Emoji emoji = emojis.get(position);
            // Null padding cells set no image.
            if (emoji != null) {
                viewHolder.image.setImageResource(emojis.get(position).getResId());
            }

            return convertView;
        }

        class ViewHolder {
            ImageView image;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the recent list each time the view is torn down. A failed write is only logged.
        try {
            recentStore.putCollection("recentFace", recentEmojis);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until onCreateView has set viewPager. After that it shows the tabs, the pager
     * and the indicator, including an indicator the recent tab had hidden.
     */
    public void showViews(){
        if(viewPager!=null){
            indicator.setVisibility(View.VISIBLE);
            recentTab.setVisibility(View.VISIBLE);
            defaultTab.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The host activity implements this to receive delete-key taps and chosen emojis.
     */
    public interface EmojiSelectListener{
        void onDeleteClick();
        void onEmojiSelected(Emoji emoji);
    }


}
