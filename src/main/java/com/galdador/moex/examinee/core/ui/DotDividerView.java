/*
 * Draws a horizontal row of evenly spaced dots across its width, vertically centered, using a
 * color, radius, spacing and height taken from resources. initAttrs loads these in the
 * constructor, onMeasure fixes the height, and onDraw repeats the dot along the x axis.
 */
package com.galdador.moex.examinee.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galdador.moex.examinee.R;

public class DotDividerView extends View
{
    private Paint paint;
    private float dotRadius, dotSpacing;
    private int dotColor;
    private Context context;

    public DotDividerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    protected void initAttrs(Context context, AttributeSet attrs)
    {
        dotColor = ContextCompat.getColor(context, R.color.colorDividerDot);
        this.context = context;
        paint = new Paint();
        dotRadius = this.context.getResources().getDimension(R.dimen.dimen_dot_radius);
        dotSpacing = this.context.getResources().getDimension(R.dimen.dimen_dot_spacing);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(dotColor);
        int centerY = getMeasuredHeight()/2;
        int width = getMeasuredWidth();
        // Centers start one radius in so the first dot is not clipped; e.g. radius 2, spacing 8
        // and width 30 give centers at 2, 10, 18 and 26.
        for(float i = dotRadius; i < width; i += dotSpacing)
        {
            canvas.drawCircle(i, centerY, dotRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent's result is replaced: width takes the spec size as given and height always
        // uses the resource dimension, ignoring the height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) context.getResources().getDimension(R.dimen.dimen_dot_view_height);
        setMeasuredDimension(width, height);
    }

}
