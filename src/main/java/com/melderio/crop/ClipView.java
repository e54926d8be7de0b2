/*
 * Dims everything outside a centred square crop window and outlines that window in white. onDraw
 * takes the shorter side as width and centres it along the longer side with dx or dy. It paints
 * four translucent black bands around the middle three-fifths of that square, then strokes the
 * window and stores its bounds in mClipRect for getClipRect.
 */
package com.melderio.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

    private Rect mClipRect = new Rect();

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        int width = Math.min(w, h);

        int dx = 0;
        int dy = 0;

        // A square view (w == h) leaves dx and dy at 0 and takes the first branch below.
        if (w > h) {
            dx = (w - h) / 2;
        } else {
            dy = (h - w) / 2;
        }

        Paint paint = new Paint();
        paint.setColor(0xaa000000);

        if (dy == 0) {
            canvas.drawRect(0, 0, dx * 2 + width, width * 1 / 5, paint);
            canvas.drawRect(0, width * 1 / 5, 0 + width * 1 / 5 + dx, width * 4 / 5, paint);
            canvas.drawRect(width * 4 / 5 + dx, width * 1 / 5, dx * 2 + width, width * 4 / 5, paint);
            canvas.drawRect(0, width * 4 / 5, dx * 2 + width, width, paint);

          //裁剪图的边框框
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);

            // Multiplication runs before division, so width * 4 / 5 is not cut to zero. Landscape
            // 1920x1080 gives width 1080, dx 420 and a rect of (636, 216, 1284, 864).
            mClipRect.set(width * 1 / 5 + dx, width * 1 / 5, width * 4 / 5 + dx, width * 4 / 5);
            canvas.drawRect(mClipRect, paint);
        } else if (dx == 0) {
            canvas.drawRect(0, 0, width, 0 + width * 1 / 5 + dy, paint);
            canvas.drawRect(0, 0 + width * 1 / 5 + dy, 0 + width * 1 / 5, width * 4 / 5 + dy, paint);
            canvas.drawRect(width * 4 / 5, width * 1 / 5 + dy, width, width * 4 / 5 + dy, paint);
            canvas.drawRect(0, width * 4 / 5 + dy, width, dy * 2 + width, paint);

          //裁剪图的边框框
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);

            // Portrait 1080x1920 gives width 1080, dy 420 and a rect of (216, 636, 864, 1284).
            mClipRect.set(width * 1 / 5, width * 1 / 5 + dy, width * 4 / 5, width * 4 / 5 + dy);
            canvas.drawRect(mClipRect, paint);
        }
    }

    /**
     * Returns the rect object itself, which each draw refreshes and which is all zeros before the
     * first draw.
     */
    public Rect getClipRect() {
        return mClipRect;
    }

}
