// Stand-in for ImagePicker's CropImageView (com.lzy.imagepicker).
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private Style style = Style.RECTANGLE;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Style getFocusStyle() {
        return style;
    }

    /**
     * This stub only stores the style; the library's view draws its focus frame with it and crops
     * to it.
     */
    public void setFocusStyle(Style style) {
        this.style = style;
    }
}
