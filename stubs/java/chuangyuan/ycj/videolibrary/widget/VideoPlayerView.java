// Stand-in for the videolibrary fork's VideoPlayerView (chuangyuan.ycj.videolibrary).
package chuangyuan.ycj.videolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The video surface with a cover image over it until playback begins. */
public class VideoPlayerView extends FrameLayout {

    private final TextureView textureView;
    private final ImageView previewImage;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public ImageView getPreviewImage() {
        return previewImage;
    }

    public void showPreview(boolean show) {
        previewImage.setVisibility(show ? VISIBLE : GONE);
    }
}
