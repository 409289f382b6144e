/*
 * Download button label that paints its own progress bar behind the text: a rounded full-size
 * background, and a rounded fill whose width is the progress percentage of the measured width.
 * Both rectangles are created in onSizeChanged. setProgress updates the label and the fill, and
 * onDraw paints both before the text.
 */
package com.brabevel.yysdk.view.customize;

import app.download.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brabevel.yysdk.R;

public class UpdateProgressTextView extends TextView {
    public int measuredWidth;
    public int progress;

    public RectF backgroundRect;
    public final float cornerRadius;
    public RectF progressRect;
    public final Paint paint;

    public UpdateProgressTextView(Context context) {
        this(context, null);
    }

    public UpdateProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 5 dp converted to pixels, used as the corner radius of both rectangles.
        cornerRadius = DensityUtils.dpToPx(context, 5);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.color_blue));
    }

    /**
     * Stretches the fill to the full background width; the view must already be sized, since both
     * rectangles are made in onSizeChanged.
     */
    public void resetFill() {
        progressRect.right = backgroundRect.right;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (backgroundRect != null) {
            // Strictly between 0 and 100 the background turns light blue so the darker fill stands
            // out; at 0 or 100 it matches the fill color.
            if (progress > 0 && progress < 100) {
                paint.setColor(getResources().getColor(R.color.color_blue_light));
            } else {
                paint.setColor(getResources().getColor(R.color.color_blue));
            }
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
        }

        if (progressRect != null) {
            paint.setColor(getResources().getColor(R.color.color_blue));
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        }

        // Calling super last puts the text on top of both bars.
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (progressRect == null) {
            progressRect = new RectF();
        }
        if (backgroundRect == null) {
            backgroundRect = new RectF();
        }

        // A width of 200 at progress 45 gives a fill ending at x = 90.
        measuredWidth = getMeasuredWidth();

        // The fill keeps the current progress at the new width.
        progressRect.set(0, 0, measuredWidth * (0.01f * progress), h);
        backgroundRect.set(0, 0, w, h);
    }

    public void setProgress(int p) {
        // Equal or out-of-range values are ignored; before the first size change only the label
        // updates, and onSizeChanged later applies the stored progress.
        if (p != progress && p >= 0 && p <= 100) {
            progress = p;
            setText("下载中" + progress + "%");
            if (progressRect != null) {
                progressRect.right = measuredWidth * ( 0.01f * progress);
                invalidate();
            }
        }
    }
}
