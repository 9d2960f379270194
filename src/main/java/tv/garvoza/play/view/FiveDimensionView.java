/*
 * Draws a five-axis radar chart: concentric pentagons, spokes from the centre, label and value
 * text beyond each vertex, and a filled polygon whose vertex distances follow the supplied values.
 * onSizeChanged sets the centre and outer radius that every drawing step reads. onDraw paints
 * grid, axes, labels, then region, so the value polygon lands on top. setValuse swaps the data and
 * requests a redraw. Vertex i sits at angle i * angleStep, measured clockwise from straight up.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import tv.garvoza.play.R;

/**
 * Desc:自定义雷达图
 */

public class FiveDimensionView extends View{
    // 轴的数量就是边的数量
    private int vertexCount = 5;
    // 最大半径
    private float radius;
    // 中心X
    private int centerX;
    // 中心Y
    private int centerY;
    // 分层
    private int levelCount = 5;
    // 夹角
    private float angleStep;

    /**
     * Fraction of the outer radius for each axis, index-aligned with labels. A value of 1.0
     * reaches the outermost ring, and each entry must be non-null because drawRegion unboxes it.
     */
    private Double[] values = {0d, 0d, 0d, 0d, 0d};

    private String[] valueTexts = {"0", "0", "0", "0", "0"};

    private String[] labels = {"本场金币", "评论", "热度高峰", "累计观看", "涨粉"};

    private Paint polygonPaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint valuePaint;
    private Paint regionPaint;
    private Paint polygonBgPaint;

    public FiveDimensionView(Context context) {
        this(context,null);
    }

    public FiveDimensionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FiveDimensionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // With five vertices the step is 2π/5, about 1.2566 rad or 72°.
        angleStep = (float) (Math.PI * 2 / vertexCount);
        // 雷达区域
        polygonPaint = new Paint() ;
        polygonPaint.setColor(ContextCompat.getColor(context, R.color.radarPolygonColor)) ;
        polygonPaint.setAntiAlias(true) ;
        polygonPaint.setStyle(Paint.Style.STROKE) ;
        polygonPaint.setStrokeWidth(1) ;

        polygonBgPaint = new Paint() ;
        polygonBgPaint.setColor(ContextCompat.getColor(context, R.color.radarPolygonBgColor)) ;
        polygonBgPaint.setAntiAlias(true) ;
        polygonBgPaint.setStyle(Paint.Style.FILL) ;
        polygonBgPaint.setStrokeWidth(1) ;

        // 中心连线
        linePaint = new Paint() ;
        linePaint.setColor(ContextCompat.getColor(context, R.color.radarLineColor)) ;
        linePaint.setAntiAlias(true) ;
        linePaint.setStyle(Paint.Style.STROKE) ;
        linePaint.setStrokeWidth(1) ;

        // 文字
        textPaint = new Paint() ;
        textPaint.setColor(ContextCompat.getColor(context, R.color.radarTxtColor)) ;
        textPaint.setAntiAlias(true) ;
        textPaint.setStyle(Paint.Style.STROKE) ;
        textPaint.setTextSize(getResources().getDimension(R.dimen.game_end_title_size));

        // 文字
        valuePaint = new Paint() ;
        valuePaint.setColor(ContextCompat.getColor(context, R.color.radarTxtColor)) ;
        valuePaint.setAntiAlias(true) ;
        valuePaint.setStyle(Paint.Style.STROKE) ;
        valuePaint.setTextSize(getResources().getDimension(R.dimen.game_end_value_size));

        // 值区域
        regionPaint = new Paint() ;
        regionPaint.setColor(ContextCompat.getColor(context, R.color.radarRegionColor));
        regionPaint.setStyle(Paint.Style.FILL) ;
        regionPaint.setAntiAlias(true) ;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // min(h, w) / 2 is integer division before scaling, so w=400, h=301 gives 150 * 0.7 = 105
        // px. The 0.7 factor leaves room for the labels outside the outer ring.
        radius = Math.min(h, w) / 2 * 0.7f;
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas) ;
        drawAxes(canvas);
        drawLabels(canvas);
        drawRegion(canvas);
    }

    /**
     * 画蜘蛛网格
     */
    private void drawGrid(Canvas canvas) {

        // A single path collects every ring. Each stroke inside the loop therefore redraws all
        // rings built so far, and the final fill paints the whole accumulated shape in the
        // background colour.
        Path path = new Path() ;
        // r是蜘蛛丝之间的间距
        float r = radius / levelCount ;
        // 中心到正上方点的距离
        for (int i = 0; i <= levelCount; i++) {
            float currentR = r * i ;
            for (int j = 0; j < vertexCount; j++) {
                if(j == 0){
                    path.moveTo(centerX, centerY - currentR) ;
                }else{
                    // sin gives the horizontal offset and cos the vertical one, with y subtracted
                    // because screen y grows downward. Vertex 0 uses moveTo straight above the
                    // centre because sin 0 = 0 and cos 0 = 1.
                    float x = (float) (centerX + Math.sin(angleStep * j) * currentR);
                    float y = (float) (centerY - Math.cos(angleStep * j) * currentR);
                    path.lineTo(x, y) ;
                }
            }
            path.close() ;
            canvas.drawPath(path, polygonPaint) ;
        }
        canvas.drawPath(path, polygonBgPaint);
    }

    private void drawAxes(Canvas canvas) {

        float r = radius / levelCount ;
        for (int i = 0; i < vertexCount; i++) {
            float x = (float) (centerX + Math.sin(angleStep * i) * radius);
            float y = (float) (centerY - Math.cos(angleStep * i) * radius);
            canvas.drawLine(centerX, centerY, x, y, linePaint);
        }
    }

    /**
     * 绘制文本
     */
    private void drawLabels(Canvas canvas) {
        Rect bounds ;
        for (int i = 0 ; i < vertexCount; i++){
            // Text anchors sit 12 px beyond the outer vertex, then each branch shifts them by the
            // angle's quadrant so the text clears the chart.
            float offset = 12;
            float x = (float)(centerX + Math.sin(angleStep * i) * (radius + offset));
            float y = (float)(centerY - Math.cos(angleStep * i) * (radius + offset));
            // With five axes each branch matches one vertex: 0° top, 72° right, 144° lower right,
            // 216° lower left, 288° left. The top label is centred, with its value stacked above
            // it.
            if (angleStep * i == 0) {
                // This CENTER alignment stays on the shared paints for the later vertices and for
                // later frames.
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels[i], x, y - 18, textPaint);
                valuePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(valueTexts[i], x, y - 30 - getResources().getDimension(R.dimen.game_end_title_size), valuePaint);
            } else if (angleStep * i > 0 && angleStep * i < (Math.PI / 2)) {
                canvas.drawText(labels[i], x + 35, y + 10, textPaint);
                canvas.drawText(valueTexts[i], x + 35, y - getResources().getDimension(R.dimen.game_end_title_size), valuePaint);
            } else if (angleStep * i >= (Math.PI / 2) && angleStep * i < Math.PI) {
                bounds = new Rect();
                String label = labels[i];
                textPaint.getTextBounds(label, 0, label.length(), bounds);
                // At the lower vertices the value goes one text height below the anchor and the
                // label below that. The lower-right pair shifts right by 0.4 of the label width.
                float h = bounds.bottom - bounds.top;
                float w = textPaint.measureText(label);
                canvas.drawText(label, x + w * 0.4f, y + h * 2 + 18, textPaint);
                canvas.drawText(valueTexts[i], x + w * 0.4f, y + h + 6, valuePaint);
            } else if (angleStep * i >= Math.PI && angleStep * i < (Math.PI * 3 / 2)) {
                String label = labels[i];
                Rect bounds1 = new Rect();
                textPaint.getTextBounds(label, 0, label.length(), bounds1);
                float w = textPaint.measureText(label);
                float h = bounds1.bottom - bounds1.top;
                // The lower-left pair shifts left by 0.6 of the label width, mirroring the
                // lower-right placement.
                canvas.drawText(label, x - w * 0.6f, y + h * 2 + 18, textPaint);
                canvas.drawText(valueTexts[i], x - w * 0.6f, y + h + 6, valuePaint);
            } else if (angleStep * i >= (Math.PI * 3 / 2) && angleStep * i < Math.PI * 2) {
                canvas.drawText(labels[i], x - 35, y + 10, textPaint);
                canvas.drawText(valueTexts[i], x - 35, y - getResources().getDimension(R.dimen.game_end_title_size), valuePaint);
            }
        }
    }

    private void drawRegion(Canvas canvas) {
        Path path = new Path() ;
        float r = radius / levelCount ;
        for (int i = 0; i < vertexCount; i++) {
            if(i == 0){
                // Axis 0 points straight up, so its vertex only moves upward by its scaled value.
                path.moveTo(centerX, (float) (centerY - radius * values[i]));
            }else{
                // Example: radius 100 and values[1] = 0.5 put vertex 1 at about centerX + 47.6,
                // centerY − 15.5.
                float x = (float) (centerX + Math.sin(angleStep * i) * (values[i] * radius));
                float y = (float) (centerY - Math.cos(angleStep * i) * (values[i] * radius));
                path.lineTo(x, y) ;
            }
        }
        path.close() ;
        canvas.drawPath(path, regionPaint);
    }

    // 设置显示的数据
    public void setValuse(Double[] values, String[] valueText) {
        // Both arrays are kept as given, not copied, so later edits by the caller appear on the
        // next draw. Each needs at least five entries.
        this.values = values;
        this.valueTexts = valueText;
        // 通知数据已经改变
        invalidate();
    }
}
