/*
 * Gives the point at fraction t along a quadratic Bézier curve from startValue through
 * controlPoint to endValue, for animating a Point. It returns a new Point on each call.
 */
package com.yixia.live.view;

import android.animation.TypeEvaluator;

import android.graphics.Point;

/**
 * 二阶贝塞尔曲线估值器，controlPoint为控制点
 */
public class PointEvaluator implements TypeEvaluator<Point> {
    private Point controlPoint;

    public PointEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        float u = 1 - t;
        // Each axis uses (1-t)²·start + 2t(1-t)·control + t²·end. For example, start 0, control
        // 100, end 0 at t 0.5 gives 0 + 50 + 0 = 50. The int cast truncates toward zero.
        int x = (int) (u * u * startValue.x + 2 * t * u * controlPoint.x + t * t * endValue.x);
        int y = (int) (u * u * startValue.y + 2 * t * u * controlPoint.y + t * t * endValue.y);
        return new Point(x, y);
    }
}
