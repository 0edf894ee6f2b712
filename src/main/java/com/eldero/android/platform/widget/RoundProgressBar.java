/*
 * Draws a filled circle and, once progress is above zero, a ring around it with a clockwise arc
 * from the top for progress out of max. The constructor reads colours, radius and stroke width
 * first, because initPaints builds the paints from them. setProgress stores the value and requests
 * a redraw, and onDraw recomputes the centre from the current size on each pass.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldero.android.platform.R;

public class RoundProgressBar extends View {
    private Paint circlePaint, roundPaint,progressPaint, textPaint;

    private int centerX, centerY;  // 圆心坐标
    private float radius, outerRadius;  // 内径,外接环半径
    private float textWidth, textHeight;

    private int progressColor;
    private int circleColor;
    private int roundColor;
    private float strokeWidth;

    private int progress;
    private int max=100;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        circlePaint =new Paint();
        circlePaint.setAntiAlias(true);  // 抗锯齿
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        roundPaint =new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setColor(roundColor);
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setStrokeWidth(strokeWidth);

        progressPaint =new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        // 百分比的paint
        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff);  // 设置ARGB颜色
        // Text size is half the circle radius, 40 px with the default radius of 80.
        textPaint.setTextSize(radius/2);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height from ascent to descent, rounded up. onDraw offsets by a quarter of it
        // to place text near the vertical centre.
        textHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RoundProgressBar,0,0);
        roundColor =a.getColor(R.styleable.RoundProgressBar_roundColor,0xffff0000);
        // Defaults are raw pixels: radius 80 and stroke 10 when the attributes are absent.
        radius=a.getDimension(R.styleable.RoundProgressBar_radiuss,80);
        strokeWidth=a.getDimension(R.styleable.RoundProgressBar_strokeWidths,10);
        circleColor=a.getColor(R.styleable.RoundProgressBar_circleColor,0xffffffff);
        progressColor =a.getColor(R.styleable.RoundProgressBar_ringColor,0xffffffff);
        a.recycle();

        // The ring's stroke is centred on outerRadius. With radius 80 and stroke 10 it covers 80
        // to 90, so its inner edge meets the filled circle.
        outerRadius=radius+strokeWidth/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX=getWidth()/2;
        centerY=getHeight()/2;

        // 画实心圆
        canvas.drawCircle(centerX,centerY,radius, circlePaint);

        // At zero or negative progress only the filled circle is drawn, with no ring or arc.
        if (progress>0)
        {
            RectF oval=new RectF();
            // A square of side 2·outerRadius centred on the view, so the arc follows the ring's
            // path. With centre (100, 100) and outerRadius 85 it spans 15 to 185 on both axes.
            oval.left=(centerX-outerRadius);
            oval.top=(centerY-outerRadius);
            oval.right=(outerRadius*2)+(centerX-outerRadius);
            oval.bottom=(outerRadius*2)+(centerY-outerRadius);

            // 画空心圆
            canvas.drawCircle(centerX,centerY,radius+strokeWidth /2, roundPaint);
            // Starts at −90 degrees (the top) and sweeps clockwise over the ring with the same
            // stroke width; progress 25 of 100 gives 90 degrees.
            canvas.drawArc(oval, -90,((float)progress/max)*360,false, progressPaint);

            // 计算百分比文字宽度, 居中绘制(当前绘制空文本)
            String text=progress+"%";
            textWidth= textPaint.measureText(text,0,text.length());

            canvas.drawText("",centerX- textWidth /2, centerY+ textHeight /4, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress=progress;
        // postInvalidate queues the redraw on the UI thread, so this can be called from other
        // threads.
        postInvalidate();
    }
}
