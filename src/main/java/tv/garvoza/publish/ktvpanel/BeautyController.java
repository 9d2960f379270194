/*
 * Shows a panel of two sliders, smoothing and whitening, each bound by position to one child of
 * the beauty_content group. While a slider moves, its value goes through a BeautyValues level
 * function to the BeautyCallback. When the slider commits, the raw value is saved through
 * BeautyValues and a tracking event is logged. The smoothMode flag picks which of two stored value
 * sets every read, save and dispatch uses, and toggleMode switches sets and reloads the sliders.
 * Touches on the outer view above the slider area close the panel.
 */
package tv.garvoza.publish.ktvpanel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.garvoza.publish.R;
import tv.garvoza.publish.util.EventTracker;
import tv.garvoza.publish.util.prefs.BeautyValues;

public class BeautyController {

    @NonNull
    private View view;

    @NonNull
    private Activity activity;

    /**
     * Maps a child position to a value kind: child 0 is smoothing and child 1 is whitening.
     * valueNames uses the same order, and toggleMode uses it again to pair slider i with its kind.
     */
    @NonNull
    private int[] valueIndexes;

    @NonNull
    private String[] valueNames;

    @NonNull
    private BeautyCallback callback;

    /**
     * True means the plain smooth/whitening set is used and false the alt set. It starts true, so
     * the constructor loads the plain set.
     */
    private boolean smoothMode = true;

    @NonNull
    private ArrayList<VolumeBar> sliders = new ArrayList<>();

    public BeautyController(@NonNull Activity activity, @NonNull View view,
                            @NonNull BeautyCallback callback) {
        this.activity = activity;
        this.view = view;
        this.callback = callback;

        this.valueIndexes = new int[]{
            Def.IDX_SMOOTH, Def.IDX_WHITENING
        };

        this.valueNames = new String[]{
            "磨皮", "美白"
        };

        // Must run after both arrays are filled, because setupItems indexes them by child
        // position.
        setupItems();
    }

    private void setupItems() {
        final ViewGroup content = (ViewGroup)view.findViewById(R.id.beauty_content);
        // Compares the touch's raw screen Y with the top of content. A touch above that top closes
        // the panel and is consumed; any other touch is left unhandled.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] location = new int[2];
                content.getLocationOnScreen(location);
                if (event.getRawY() < location[1]) {
                    hide();
                    return true;
                }
                return false;
            }
        });
        if (content != null) {
            // prevent touch events from passing to panel
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Adds one VolumeBar per child, in child order. Child c reads valueIndexes[c] and
            // valueNames[c], so content must not have more children than those arrays have
            // entries.
            for (int c = 0; c < content.getChildCount(); c++) {
                VolumeBar item = new VolumeBar();
                // While a slider is dragged, values are only passed on to the callback; the value
                // is saved and tracked only when the bar commits.
                item.setListener(new VolumeBar.VolumeChangeListener() {
                    @Override
                    public void onVolumeChanged(int id, float volume) {
                        dispatchValue(id, volume);
                    }

                    @Override
                    public void onVolumeCommitted(int id, float volume) {
                        applyValue(id, volume);
                    }
                });

                int change = valueIndexes[c];
                item.bind(
                    content.getChildAt(c), activity,
                    valueNames[c],
                    valueFor(change),
                    change
                );
                sliders.add(item);
            }
        }
    }

    /**
     * Converts the slider value with the level function of the current set and forwards it to the
     * matching callback method; an unknown index is ignored.
     */
    private void dispatchValue(int changer, float value) {
        if (smoothMode) {
            switch (changer) {
                case Def.IDX_SMOOTH:
                    callback.onSmoothChanged(BeautyValues.smoothLevel(value));
                    break;
                case Def.IDX_WHITENING:
                    callback.onWhiteningChanged(BeautyValues.whiteningLevel(value));
                    break;
                default:
                    break;
            }
        } else {
            switch (changer) {
                case Def.IDX_SMOOTH:
                    callback.onSmoothChanged(BeautyValues.altSmoothLevel(value));
                    break;
                case Def.IDX_WHITENING:
                    callback.onWhiteningChanged(BeautyValues.altWhiteningLevel(value));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the committed raw slider value into the current set, then logs a tracking event that
     * depends only on the index, not on the mode.
     */
    private void applyValue(int changer, float value) {
        if (smoothMode) {
            switch (changer) {
                case Def.IDX_SMOOTH:
                    BeautyValues.saveSmooth(activity, value);
                    break;
                case Def.IDX_WHITENING:
                    BeautyValues.saveWhitening(activity, value);
                    break;
                default:
                    break;
            }
        } else {
            switch (changer) {
                case Def.IDX_SMOOTH:
                    BeautyValues.saveAltSmooth(activity, value);
                    break;
                case Def.IDX_WHITENING:
                    BeautyValues.saveAltWhitening(activity, value);
                    break;
                default:
                    break;
            }
        }

        // event track
        switch (changer) {
            case Def.IDX_SMOOTH:
                EventTracker.track(activity, "publish_sensebeauty_buffing",
                    "publish_sensebeauty_buffing");
                break;
            case Def.IDX_WHITENING:
                EventTracker.track(activity, "publish_sensebeauty_white",
                    "publish_sensebeauty_white");
                break;
            default:
                break;
        }
    }

    /**
     * Returns the stored value for an index from the current set, or 0 for an unknown index.
     */
    private float valueFor(int changer) {
        float value = 0;
        if (smoothMode) {
            switch (changer) {
                case Def.IDX_SMOOTH:
                    value = BeautyValues.loadSmooth(activity);
                    break;
                case Def.IDX_WHITENING:
                    value = BeautyValues.loadWhitening(activity);
                    break;
                default:
                    break;
            }
        } else {
            switch (changer) {
                case Def.IDX_SMOOTH:
                    value = BeautyValues.loadAltSmooth(activity);
                    break;
                case Def.IDX_WHITENING:
                    value = BeautyValues.loadAltWhitening(activity);
                    break;
                default:
                    break;
            }
        }

        return value;
    }

    public void show() {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the view was not already GONE and this call hid it; a second call in
     * a row returns false.
     */
    public boolean hide() {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Flips the set and moves each slider to the value stored in the new set. The callback is not
     * called here, so it only learns of the new set's values when a slider next moves.
     */
    public void toggleMode() {
        smoothMode = !smoothMode;

        for (int i = 0; i < sliders.size(); i++) {
            int changer = valueIndexes[i];
            float value = valueFor(changer);
            sliders.get(i).setVolume(value);
        }
    }

    private static class Def {

        private static final int IDX_SMOOTH = 0;

        private static final int IDX_WHITENING = 1;
    }

    public interface BeautyCallback {

        void onSmoothChanged(float value);

        void onWhiteningChanged(float value);
    }
}
