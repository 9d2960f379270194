/*
 * Full-size horizontal highlight that fades from transparent at both edges to white at the centre,
 * with peak opacity set by a level. The opacity is min(255, 100 + 20 × level): level 3 gives 160,
 * and level 8 or higher caps at 255. onSizeChanged rebuilds the gradient so it spans the current
 * width.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * 贵宾进场条上扫过的一道高光，等级越高越亮
 */
public class RightFlashView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int alpha;

    /**
     * @param level 贵族等级
     */
    public RightFlashView(Context context, int level) {
        super(context);
        alpha = Math.min(255, 100 + level * 20);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shifts the alpha into the top byte over white RGB, e.g. 160 gives 0xA0FFFFFF.
        int white = (alpha << 24) | 0xFFFFFF;
        paint.setShader(new LinearGradient(0, 0, w, 0, new int[]{0x00FFFFFF, white, 0x00FFFFFF},
                null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
