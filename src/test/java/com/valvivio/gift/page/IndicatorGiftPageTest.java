/*
 * Drives GiftPage objects from GiftPageFactory against gift panel layouts inflated in a
 * Robolectric activity. It covers padding to pages of eight, column-first reordering, page dots,
 * tap selection, placeholders, free-gift counts, flinging between pages, and the grid variant.
 * bind sets the gifts with a listener that records selected ids, then idles the main looper so
 * posted layout work runs before the assertions.
 */
package com.valvivio.gift.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.gift.R;
import com.valvivio.gift.bean.GiftBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndicatorGiftPageTest {

    private Activity activity;
    private View root;
    /**
     * JUnit builds a new test instance per test, so this list starts empty each time.
     */
    private final List<Integer> selected = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = LayoutInflater.from(activity).inflate(R.layout.view_gift_panel, null);
        activity.setContentView(root);
    }

    /**
     * Gift i has id i, the name 礼物 followed by i, and costs i*10 coins. cellOf finds cells by that
     * name.
     */
    private static List<GiftBean> gifts(int n) {
        List<GiftBean> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            GiftBean bean = new GiftBean();
            bean.setGiftid(i);
            bean.setName("礼物" + i);
            bean.setGoldcoin(i * 10);
            list.add(bean);
        }
        return list;
    }

    private GiftPage bind(GiftPage page, List<GiftBean> gifts) {
        page.setGifts(gifts, (id, bean) -> selected.add(id), true);
        settle();
        return page;
    }

    private static void settle() {
        // Runs every main-looper task posted up to one second ahead, including delayed layout and
        // scroll work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Searches only the RecyclerView's attached children, so the gift must be on screen, or the
     * test fails.
     */
    private View cellOf(int giftId) {
        RecyclerView list = root.findViewById(R.id.gift_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            TextView name = cell.findViewById(R.id.gift_name);
            if (("礼物" + giftId).contentEquals(name.getText())) return cell;
        }
        throw new AssertionError("no cell for gift " + giftId);
    }

    @Test
    public void pagesOfEightArePaddedReorderedAndDotted() {
        GiftPage page = bind(GiftPageFactory.createIndicatorPage(activity, root), gifts(13));

        // 13 gifts pad to 16; each page of 8 is laid out column by column as rows 1-4 over 5-8
        assertEquals(16, page.gifts.size());
        // Even positions take row one, with id i/2+1, and odd positions take row two, with id
        // i/2+5. So position 3 holds 6.
        int[] order = {1, 5, 2, 6, 3, 7, 4, 8};
        for (int i = 0; i < 8; i++) assertEquals(order[i], page.gifts.get(i).getGiftid());
        // The last of the 16 slots is padding, since ids 14 to 16 do not exist.
        assertTrue(page.gifts.get(15).isGiftInvalid());
        LinearLayout dots = root.findViewById(R.id.point_layout);
        // 16 slots at 8 per page give 2 dots, with the first page focused.
        assertEquals(2, dots.getChildCount());
        Drawable first = ((ImageView) dots.getChildAt(0)).getDrawable();
        Drawable second = ((ImageView) dots.getChildAt(1)).getDrawable();
        assertEquals(R.drawable.shape_page_indicator_focused, shadowOf(first).getCreatedFromResId());
        assertEquals(R.drawable.shape_page_indicator, shadowOf(second).getCreatedFromResId());

        // binding again does not add dots
        bind(page, gifts(13));
        assertEquals(2, dots.getChildCount());
    }

    @Test
    public void aTappedGiftIsSelectedAndPlaceholdersAreNot() {
        // 6 gifts pad to 8 and reorder to 1,5,2,6,3,placeholder,4,placeholder.
        GiftPage page = bind(GiftPageFactory.createIndicatorPage(activity, root), gifts(6));
        // Nothing is selected until a cell is tapped.
        assertNull(page.getCurrentGift());

        cellOf(2).performClick();
        settle();
        assertEquals(2, page.getCurrentGift().getGiftid());
        cellOf(5).performClick();
        settle();
        assertEquals(5, page.getCurrentGift().getGiftid());
        // The listener received each tapped id once, in tap order.
        assertEquals(Arrays.asList(2, 5), selected);
        assertTrue(page.getCurrentGift().isChecked());

        // a padding cell is blank and cannot be chosen
        RecyclerView list = root.findViewById(R.id.gift_list);
        // Adapter position 7 is the second placeholder in the order
        // 1,5,2,6,3,placeholder,4,placeholder.
        View blank = list.findViewHolderForAdapterPosition(7).itemView;
        assertEquals(View.INVISIBLE, blank.getVisibility());
        blank.performClick();
        // Tapping the blank cell leaves gift 5 selected.
        assertEquals(5, page.getCurrentGift().getGiftid());
    }

    @Test
    public void freeCountsGoDownOnlyWhileEnoughAreLeft() {
        List<GiftBean> gifts = gifts(3);
        // Gift 1 alone gets type 4, and its count cell is the one read below.
        gifts.get(0).setType(4);
        GiftPage page = bind(GiftPageFactory.createIndicatorPage(activity, root), gifts);
        TextView count = cellOf(1).findViewById(R.id.gift_free_count);

        page.useGift(1, 2);
        settle();
        // After useGift the cell shows 2.
        assertEquals("2", count.getText().toString());
        page.consumeFreeGift(1, 1);
        settle();
        assertEquals(1, gifts.get(0).getFreeGiftNumber());
        assertEquals("1", count.getText().toString());
        page.consumeFreeGift(2, 1);
        settle();
        // The count stays at 1, so this consume call is refused, as the test name requires.
        assertEquals("1", count.getText().toString());
        page.addFreeGift(120, 1);
        settle();
        // Counts above 99 are shown as 99+.
        assertEquals("99+", count.getText().toString());
        // unknown ids change nothing
        assertNull(page.useGift(42, 1));
    }

    @Test
    public void aFlingTurnsOnePageAndMovesTheDot() {
        // 20 gifts pad to 24, giving 3 pages and 3 dots.
        bind(GiftPageFactory.createIndicatorPage(activity, root), gifts(20));
        RecyclerView list = root.findViewById(R.id.gift_list);
        LinearLayout dots = root.findViewById(R.id.point_layout);
        assertEquals(3, dots.getChildCount());

        list.getOnFlingListener().onFling(2000, 0);
        settle();
        // One fling moves exactly one page, so the scroll offset equals the list width.
        assertEquals(list.getWidth(), list.computeHorizontalScrollOffset());
        assertEquals(R.drawable.shape_page_indicator_focused,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_page_indicator,
                shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // back to the first page, and no further
        list.getOnFlingListener().onFling(-2000, 0);
        settle();
        // A second backward fling on the first page must not scroll past offset 0.
        list.getOnFlingListener().onFling(-2000, 0);
        settle();
        assertEquals(0, list.computeHorizontalScrollOffset());
        assertEquals(R.drawable.shape_page_indicator_focused,
                shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theGridKeepsOrderUnlessWholePagesAndDropsPlaceholders() {
        // 7 gifts plus one placeholder make exactly one whole page of 8.
        List<GiftBean> padded = gifts(7);
        GiftBean blank = new GiftBean();
        blank.setGiftInvalid();
        padded.add(blank);
        padded.get(0).setChecked(true);
        View landscape = LayoutInflater.from(activity).inflate(R.layout.view_gift_panel_landscape, null);
        activity.setContentView(landscape);
        GiftPage page = GiftPageFactory.createGridPage(activity, landscape);
        page.setGifts(padded, (id, bean) -> selected.add(id), true);

        // a whole page of 8 is reordered first, then the placeholder goes and checks are cleared
        int[] order = {1, 5, 2, 6, 3, 7, 4};
        // The page keeps 7 gifts, so the placeholder is dropped.
        assertEquals(7, page.gifts.size());
        for (int i = 0; i < 7; i++) assertEquals(order[i], page.gifts.get(i).getGiftid());
        // Gift 1 was checked before binding and comes out unchecked.
        assertTrue(!page.gifts.get(0).isChecked());

        // 5 gifts are not a whole page, so they keep their input order. setGifts updates gifts
        // without idling here.
        page.setGifts(gifts(5), (id, bean) -> selected.add(id), true);
        for (int i = 0; i < 5; i++) assertEquals(i + 1, page.gifts.get(i).getGiftid());
    }
}
