/*
 * Builds the PublishView for a broadcast screen; every call returns a new StreamerImpl bound to
 * the given activity and layout.
 */
package tv.garvoza.publish.api;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import tv.garvoza.publish.api.contract.PublishView;
import tv.garvoza.publish.api.impl.StreamerImpl;

public class PublishViewFactory {

    @NonNull
    public static PublishView create(@NonNull Activity activity, @NonNull View view) {
        // The view passed in must contain a GLSurfaceView with the id yixia_render_view, or the
        // StreamerImpl constructor fails.
        return new StreamerImpl(activity, view);
    }

}
