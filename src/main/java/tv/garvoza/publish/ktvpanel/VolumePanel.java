/*
 * Controls a volume sheet with an accompaniment slider, a voice slider and a feedback button. Each
 * slider is a VolumeBar seeded from KtvVolumeStore. Live moves go to the VolumePanelListener, and
 * the value at the end of a drag is saved back to the store. Touches above the title row hide the
 * sheet, touches on the content area are consumed, and toggle switches between visible and GONE.
 */
package tv.garvoza.publish.ktvpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import tv.garvoza.publish.R;
import tv.garvoza.publish.util.ktv.KtvVolumeStore;

public class VolumePanel {
    public interface VolumePanelListener {
        void onVocalVolumeChanged(float vol);

        void onHumanVolumeChanged(float vol);

        void onFeedback();
    }

    private @NonNull
    Context context;
    private @NonNull
    View rootView;
    private @NonNull
    VolumePanelListener listener;
    private View titleView;

    private @Nullable
    VolumeBar vocalBar;
    private @Nullable
    VolumeBar humanBar;

    public VolumePanel(@NonNull Context context, @NonNull View rootView, @NonNull VolumePanelListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        initViews();
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.volume_title);
        // a touch above the title hides the panel
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eat = false;
                int[] tLoc = new int[2];
                titleView.getLocationOnScreen(tLoc);
                if (event.getRawY() < tLoc[1]) {
                    VolumePanel.this.hide();
                    eat = true;
                }
                return eat;
            }
        });
        View content = rootView.findViewById(R.id.volume_content);
        if (content != null) {
            //滑动背景时阻止滑动操作上传
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Because the content consumes every touch, taps and drags on it never reach
                    // the root listener and so never hide the panel.
                    return true;
                }
            });
        }
        View feedbackButton = rootView.findViewById(R.id.ktv_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides before notifying, so the listener already sees the panel gone.
                VolumePanel.this.hide();
                VolumePanel.this.listener.onFeedback();
            }
        });
        setupVocalBar(rootView.findViewById(R.id.vocal_volume_cell));
        setupHumanBar(rootView.findViewById(R.id.human_volume_cell));
    }

    private void setupVocalBar(@NonNull View root) {
        // The null check makes setup run at most once per panel, even if it is called again.
        if (vocalBar == null) {
            this.vocalBar = new VolumeBar();
            vocalBar.setListener(new VolumeBar.VolumeChangeListener() {
                @Override
                public void onVolumeChanged(int type, float vol) {
                    VolumePanel.this.listener.onVocalVolumeChanged(vol);
                }

                @Override
                public void onVolumeCommitted(int type, float vol) {
                    // Only the value at the end of a drag is persisted, not each intermediate
                    // move.
                    KtvVolumeStore.saveAccompanyVolume(context, vol);
                }
            });
            // Here the stored accompaniment volume only seeds the bar and is not sent to the
            // listener, unlike setupHumanBar.
            float vol = KtvVolumeStore.getAccompanyVolume(context);
            vocalBar.bind(root, context, "伴奏", vol, 0);
        }
    }

    private void setupHumanBar(@NonNull View root) {
        if (humanBar == null) {
            this.humanBar = new VolumeBar();
            humanBar.setListener(new VolumeBar.VolumeChangeListener() {
                @Override
                public void onVolumeChanged(int type, float vol) {
                    VolumePanel.this.listener.onHumanVolumeChanged(vol);
                }

                @Override
                public void onVolumeCommitted(int type, float vol) {
                    KtvVolumeStore.saveVoiceVolume(context, vol);
                }
            });
            float vol = KtvVolumeStore.getVoiceVolume(context);
            // The stored voice volume goes to the listener before bind, so the consumer starts at
            // the saved level without any slider move.
            listener.onHumanVolumeChanged(vol);
            // The type ids 0 and 1 pass through VolumeBar, but both listeners here ignore them and
            // tell the bars apart by being separate instances.
            humanBar.bind(root, context, "人声", vol, 1);
        }
    }

    public void toggle() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden and leads to show.
        if (rootView.getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    private void show() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only if this call changed the view to GONE; the touch handler and the feedback
     * button ignore the result.
     */
    public boolean hide() {
        boolean hidden = false;
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
            hidden = true;
        }
        return hidden;
    }
}
