/*
 * Drives a floating lyrics panel. It wraps an LrcPlayer built from a lyrics URL, receives the
 * player's sentence lists through a callback, posts them to the main thread and shows them in a
 * list that cannot be scrolled, with the first row highlighted. showLyrics builds and starts a
 * fresh player, then makes the root view visible. hideLyrics releases the player, drops pending
 * posts, empties the list and hides the view. Every method that touches the player reference is
 * synchronized, and the root view can be dragged vertically within the screen height.
 */
package tv.garvoza.publish.ktvpanel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.publish.R;

public class LyricsPanel {

    /**
     * Callbacks to the owner: onCloseClicked fires before the panel stops and hides itself, and
     * onSwitchClicked only forwards the click.
     */
    public interface PanelListener {
        void onCloseClicked();

        void onSwitchClicked();
    }

    private @Nullable
    tv.garvoza.publish.ktv.lrc.LrcPlayer lyricsPlayer;
    private @NonNull
    Context context;
    private @NonNull
    View rootView;
    private @NonNull
    PanelListener listener;
    private @Nullable
    LrcAdapter lrcAdapter;

    /**
     * Set only when setPanelVisible actually hid the view; hideLyrics and showLyrics change
     * visibility without touching it.
     */
    private boolean panelHidden = false;

    /**
     * Bound to the main looper, so sentence updates from the player callback reach the adapter on
     * the UI thread; stopLyrics clears its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LyricsPanel(@NonNull Context context, @NonNull View rootView, @NonNull PanelListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        initViews();
    }

    private void initViews() {
        setupDrag();
        View switchButton = rootView.findViewById(R.id.volume_view_switch);
        View closeButton = rootView.findViewById(R.id.lrc_close);

        // The listener is notified first, then the player is released and the view hidden, so the
        // listener runs while the player still exists.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LyricsPanel.this.listener.onCloseClicked();
                hideLyrics();
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LyricsPanel.this.listener.onSwitchClicked();
            }
        });
        setupList();
    }

    /**
     * Each call releases any player already running before starting one for the new URL, so
     * repeated calls restart the lyrics.
     */
    public void showLyrics(@NonNull String lrcUrl) {
        loadLyrics(lrcUrl);
        showView();
    }

    public void hideLyrics() {
        stopLyrics();
        hideView();
    }

    /**
     * Does nothing when no player is loaded, for example before showLyrics or after hideLyrics.
     */
    public synchronized void seekTo(long seekTime) {
        if (lyricsPlayer != null) {
            lyricsPlayer.seekTo(seekTime);
        }
    }

    public synchronized void pauseLyrics() {
        if (lyricsPlayer != null) {
            lyricsPlayer.pause();
        }
    }

    private void showView() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when this call changed the view to GONE, which setPanelVisible uses to
     * know whether it caused the hide.
     */
    private boolean hideView() {
        boolean hidden = false;
        if (rootView.getVisibility() != View.GONE) {
            hidden = true;
            rootView.setVisibility(View.GONE);
        }
        return hidden;
    }

    // true hides the panel; false shows it again only if it was hidden by this call
    public synchronized void setPanelVisible(boolean visible) {
        if (visible) {
            // The OR keeps the flag set after an earlier hide: two calls with true leave it true
            // even though the second hides nothing.
            panelHidden = hideView() || panelHidden;
        } else if (panelHidden) {
            panelHidden = false;
            showView();
        }
    }

    // lets the panel be dragged vertically, kept within the screen
    private void setupDrag() {
        rootView.setOnTouchListener(new View.OnTouchListener() {

            // Per-gesture drag state: lastY is the previous raw Y, with 0 meaning no move seen
            // since the last up or cancel, and maxTop is cached on the first move.
            int lastY;
            int dragOffset;
            int maxTop;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // The first move of a gesture only records its position, so the view does
                        // not jump by the whole distance from 0.
                        if (lastY != 0) {
                            int rawY = (int) event.getRawY();
                            int yOffset = rawY - lastY;
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                            // maxTop is worked out from the screen and view heights, then reused,
                            // and it keeps the view's bottom on screen; for example, a 1920 px
                            // screen and a 400 px view give 1520.
                            if (maxTop == 0) {
                                dragOffset = 0;
                                maxTop = ScreenUtil.getScreenHeight(context) - rootView.getHeight();
                            }
                            // The new top margin is clamped to 0..maxTop; with maxTop 1520,
                            // topMargin 1500 and a 40 px drag down, 1540 becomes 1520.
                            int newTop = params.topMargin + yOffset;
                            if (newTop < 0) {
                                newTop = 0;
                            } else if (newTop > maxTop) {
                                newTop = maxTop;
                            }
                            params.topMargin = newTop;
                            rootView.setLayoutParams(params);
                        }
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastY = 0;
                        break;
                    default:
                        break;
                }

                // Returning true for every event, the down event included, keeps the move and up
                // events of the gesture coming to this listener.
                return true;
            }
        });
    }

    private void setupList() {
        RecyclerView rvList = (RecyclerView) rootView.findViewById(R.id.lrc_list);
        // The user cannot scroll the list; its rows change only through setItems and clearItems.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        lrcAdapter = new LrcAdapter();
        rvList.setAdapter(lrcAdapter);
    }

    /**
     * Releasing first means at most one player is alive per panel, and the listener is attached
     * before start is called.
     */
    private synchronized void loadLyrics(@NonNull String lrcUrl) {
        releasePlayer();
        lyricsPlayer = new tv.garvoza.publish.ktv.lrc.LrcPlayer(lrcUrl);
        lyricsPlayer.setListener(new LyricsListener());
        lyricsPlayer.start();
    }

    private synchronized void stopLyrics() {
        releasePlayer();
        // Removing all pending handler messages drops sentence updates already posted, so a stale
        // setItems cannot refill the list after it is cleared.
        mainHandler.removeCallbacksAndMessages(null);
        if (lrcAdapter != null) {
            lrcAdapter.clearItems();
        }
    }

    private synchronized void releasePlayer() {
        if (lyricsPlayer != null) {
            lyricsPlayer.release();
            // Nulling the reference after release turns later seek, pause and release calls into
            // no-ops.
            lyricsPlayer = null;
        }
    }

    private class LrcViewHolder extends RecyclerView.ViewHolder {

        private TextView sentenceText;

        LrcViewHolder(View itemView) {
            super(itemView);
            sentenceText = (TextView) itemView.findViewById(R.id.sentence_text);
        }
    }

    private class LrcAdapter extends RecyclerView.Adapter {

        /**
         * The adapter owns this list; setItems replaces its contents instead of keeping the
         * caller's list.
         */
        private List<tv.garvoza.publish.ktv.lrc.LrcInfo.Sentence> items;

        LrcAdapter() {
            this.items = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((LrcViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public LrcViewHolder createHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View itemRoot = LayoutInflater.from(context).inflate(R.layout.live_lrc_list_item, parent, false);
            return new LrcViewHolder(itemRoot);
        }

        public void bindHolder(LrcViewHolder holder, int position) {
            // A position past the end of the list binds nothing, so that row keeps whatever it
            // showed before.
            if (position < items.size()) {
                tv.garvoza.publish.ktv.lrc.LrcInfo.Sentence line = items.get(position);
                holder.sentenceText.setText(line.text);
                // Row 0 gets the larger sp_15 size and the FF8D5A colour, and every other row gets
                // sp_13 and BBBBBB. Both branches set size and colour because recycled holders
                // keep their previous values.
                if (position == 0) {
                    holder.sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_15));
                    holder.sentenceText.setTextColor(ContextCompat.getColor(context, R.color.FF8D5A));
                } else {
                    holder.sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_13));
                    holder.sentenceText.setTextColor(ContextCompat.getColor(context, R.color.BBBBBB));
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void setItems(List<tv.garvoza.publish.ktv.lrc.LrcInfo.Sentence> lines) {
            this.items.clear();
            // The elements are copied into the owned list, so later changes to the caller's list
            // do not show until the next call.
            this.items.addAll(lines);
            notifyDataSetChanged();
        }

        void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    private class LyricsListener implements tv.garvoza.publish.ktv.lrc.LrcPlayer.OnLrcListener {

        @Override
        public void onSentencesChanged(final List<tv.garvoza.publish.ktv.lrc.LrcInfo.Sentence> lines) {
            if (lrcAdapter != null) {
                // Posting to mainHandler makes the adapter change on the main thread, whatever
                // thread the player calls from.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lrcAdapter.setItems(lines);
                    }
                });
            }
        }
    }
}
