/*
 * Shows an anchor task progress panel built from views looked up once under the given root.
 * setProgress makes the root visible, puts current and total into the progress text, drives the
 * wave view with an integer percentage and shows the completion marker only when current equals a
 * positive total. hide collapses the root to GONE.
 */
package tv.garvoza.play.overlay2;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.view.WaveView;

public class AnchorLevelView2 {

    @NonNull
    private View root;

    @NonNull
    private TextView progressText;

    @NonNull
    private WaveView waveView;

    @NonNull
    private View completeView;

    public AnchorLevelView2(@NonNull  View root) {
        this.root = root;
        this.progressText = (TextView) root.findViewById(R.id.open_anchor_level_progress);
        this.waveView = (WaveView) root.findViewById(R.id.wave_view);
        this.completeView = root.findViewById(R.id.open_anchor_level_task_complete);
    }

    public void setProgress(int current, int total) {
        // Requires a positive total so an empty 0/0 task is never shown as complete.
        boolean complete = total > 0 && current == total;
        updateProgress(current, total, complete);
    }

    private void updateProgress(int current, int total, boolean complete) {
        ensureVisible();
        progressText.setText(String.format("已完成%s/%s", current + "", total + ""));
        // Truncating integer percentage: 3 of 7 gives 300 / 7 = 42. A zero total yields 0 instead
        // of dividing by zero.
        waveView.setProgressValue(total != 0 ? current * 100 / total : 0);
        if (complete) {
            completeView.setVisibility(View.VISIBLE);
        } else {
            completeView.setVisibility(View.GONE);
        }
    }

    private void ensureVisible() {
        // Visibility is only written when it differs, so repeated progress updates leave the root
        // alone.
        if (root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (root.getVisibility() != View.GONE) {
            root.setVisibility(View.GONE);
        }
    }
}
