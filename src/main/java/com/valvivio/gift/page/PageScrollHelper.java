/*
 * Turns a RecyclerView's horizontal scrolling into whole-page steps and reports the page that
 * comes to rest. attachTo hooks the view: onScrolled sums every dx into offsetX, the start of a
 * drag saves that offset as startOffsetX, and both a fling and an idle state off a page boundary
 * call snap, which smooth-scrolls to the chosen page's edge. An idle state on a boundary calls
 * notifyPage, which tells the listener the nearest page when it differs from the last one
 * reported. Until attachTo has run, or while the view has zero width, snap does nothing.
 */
package com.valvivio.gift.page;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

/**
 * Makes a horizontal grid scroll a whole page (rows × columns items) per fling, and reports the
 * page that comes to rest.
 */
class PageScrollHelper {

    interface PageScrollListener {
        /**
         * Receives the index of the page that came to rest, counting from 0.
         */
        void onPositionChanged(int target);
    }

    private final int rows;

    private final int columns;

    @Nullable
    private RecyclerView recyclerView;

    @Nullable
    private PageScrollListener listener;

    /**
     * Total horizontal scroll in pixels since attachTo, built only from onScrolled deltas.
     */
    private int offsetX;

    /**
     * Page-aligned offset the current gesture started from; snap measures the drag distance
     * against it.
     */
    private int startOffsetX;

    /**
     * Starts at 0, so resting on the first page is never reported until another page has been
     * shown.
     */
    private int currentPage;

    PageScrollHelper(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    void setListener(@Nullable PageScrollListener listener) {
        this.listener = listener;
    }

    void attachTo(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning true consumes the fling so the RecyclerView runs no fling of its own;
                // false (not attached or zero width) leaves the default fling.
                return snap(velocityX);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    startOffsetX = offsetX;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Snaps only if the view is still idle and rests between pages; a view already
                    // on a boundary is reported instead.
                    if (view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !isOnPage()) {
                        snap(0);
                    } else {
                        notifyPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                offsetX += dx;
            }
        });
    }

    /**
     * Items on one page, e.g. 2 rows of 4 give 8.
     */
    int getPageSize() {
        return rows * columns;
    }

    private int getPageWidth() {
        return recyclerView == null ? 0 : recyclerView.getWidth();
    }

    private boolean isOnPage() {
        int width = getPageWidth();
        // A zero width counts as on a page, which keeps snap from being called before layout.
        return width == 0 || offsetX % width == 0;
    }

    /**
     * A fling or a drag past a third of the page moves one page on; a short drag goes back.
     */
    private boolean snap(int velocityX) {
        int width = getPageWidth();
        if (recyclerView == null || width == 0) {
            return false;
        }
        // Integer division gives the page the gesture began on, e.g. 1800 / 900 = 2.
        int page = startOffsetX / width;
        int moved = offsetX - startOffsetX;
        // With width 900 the threshold is 300: a drag of 350 from page 1 moves to page 2, a drag
        // of 200 snaps back to page 1.
        if (velocityX > 0 || moved > width / 3) {
            page++;
        } else if (velocityX < 0 || moved < -width / 3) {
            page--;
        }
        int pages = getPageCount();
        // Clamps the target to 0 … pages - 1, so a fling past the last page stays on it.
        page = Math.max(0, Math.min(page, pages - 1));
        recyclerView.smoothScrollBy(page * width - offsetX, 0);
        // Saves the target as the new start, so an idle check after this scroll measures from the
        // page snapped to.
        startOffsetX = page * width;
        return true;
    }

    private int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 1;
        }
        int count = recyclerView.getAdapter().getItemCount();
        int size = getPageSize();
        // Rounds up, e.g. 17 items with 8 per page give (17 + 7) / 8 = 3 pages; an empty adapter
        // still counts as 1 page.
        return Math.max(1, (count + size - 1) / size);
    }

    private void notifyPage() {
        int width = getPageWidth();
        if (width == 0) {
            return;
        }
        // Rounds to the nearest page, e.g. offset 1400 with width 900 gives (1400 + 450) / 900 =
        // 2.
        int page = (offsetX + width / 2) / width;
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPositionChanged(page);
            }
        }
    }
}
