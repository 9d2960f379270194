/*
 * Wires one labelled volume slider. bind finds the title, value text and seek bar in a row view,
 * scales the volume by 100 into progress, and remembers a type id. Progress is reported back as
 * progress times 0.01 with that type: onVolumeChanged fires on each progress change, and
 * onVolumeCommitted fires when a drag ends. A value label is shown while dragging and follows the
 * thumb.
 */
package tv.garvoza.publish.ktvpanel;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.garvoza.publish.R;
import tv.garvoza.publish.ktv.view.LiveSeekBarTracker;

class VolumeBar {

    interface VolumeChangeListener {
        void onVolumeChanged(int type, float vol);

        void onVolumeCommitted(int type, float vol);
    }

    private @Nullable
    LiveSeekBarTracker seekBar;
    private @Nullable
    VolumeChangeListener listener;
    private @Nullable
    TextView valueText;

    private int type;

    void setListener(@Nullable VolumeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Progress is the volume times 100, truncated, so 0.567 becomes 56; the call does nothing
     * before bind.
     */
    void setVolume(float vol) {
        if (seekBar != null) {
            seekBar.setProgress((int) (vol * 100));
        }
    }

    void bind(@NonNull View root, @NonNull Context context, @NonNull String label, float def, int type) {
        this.type = type;
        int xOffset = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
        TextView label2 = (TextView) root.findViewById(R.id.volume_title);
        label2.setText(label);
        valueText = (TextView) root.findViewById(R.id.volume_text);

        this.seekBar = (LiveSeekBarTracker) root.findViewById(R.id.volume_adjust_bar);
        Drawable drawable = seekBar.getSeekBarThumb();
        // The value label is sized to the thumb drawable's minimum height and made dp_5 wider than
        // the thumb, so it can sit over the thumb.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) valueText.getLayoutParams();
        params.height = drawable.getMinimumHeight();
        params.width = xOffset + drawable.getMinimumWidth();
        valueText.setLayoutParams(params);
        // For example, a def of 0.8 gives progress 80 and the label text 80.
        int percent = (int) (100 * def);
        seekBar.setProgress(percent);
        valueText.setText(String.valueOf(percent));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // The committed value is read back from progress, so a progress of 73 is
                    // reported as about 0.73.
                    listener.onVolumeCommitted(VolumeBar.this.type, 0.01f * seekBar.getProgress());
                }
                valueText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                valueText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Moves the label to the thumb's left edge and keeps its current size, so the
                // number tracks the thumb.
                Rect bounds = VolumeBar.this.seekBar.getSeekBarThumb().getBounds();
                valueText.layout(bounds.left, 0, bounds.left + valueText.getWidth(), valueText.getHeight());
                if (listener != null) {
                    listener.onVolumeChanged(VolumeBar.this.type, 0.01f * progress);
                }
            }
        });
    }
}
