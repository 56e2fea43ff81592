/*
 * Stand-in for the curve graph library, which no registry here serves (see README).
 * It draws the points of its GraphData as a smooth curve over a gradient, scaled to maxX and maxY.
 */
package com.broooapps.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.broooapps.graphview.models.GraphData;

import java.util.List;

public class CurveGraphView extends View {
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GraphData data;
    private int maxX;
    private int maxY;

    public CurveGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(4);
    }

    public void setData(int maxX, int maxY, GraphData data) {
        this.maxX = maxX;
        this.maxY = maxY;
        this.data = data;
        stroke.setColor(getContext().getColor(data.getStrokeColor()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getPointMap().getPoints().isEmpty()) return;
        float w = getWidth(), h = getHeight();
        float sx = w / Math.max(1, maxX), sy = h / Math.max(1, maxY);
        Path curve = new Path();
        float px = 0, py = 0;
        List<int[]> points = data.getPointMap().getPoints();
        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i)[0] * sx, y = h - points.get(i)[1] * sy;
            if (i == 0) curve.moveTo(x, y);
            else curve.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
            px = x;
            py = y;
        }
        Path area = new Path(curve);
        area.lineTo(px, h);
        area.lineTo(points.get(0)[0] * sx, h);
        area.close();
        fill.setShader(new LinearGradient(0, 0, 0, h, getContext().getColor(data.getGradientStart()),
                getContext().getColor(data.getGradientEnd()), Shader.TileMode.CLAMP));
        canvas.drawPath(area, fill);
        canvas.drawPath(curve, stroke);
    }
}
