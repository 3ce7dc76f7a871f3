package com.renvavo.niceibo.library.kenburnsview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that slowly zooms into its image while panning across it, then back, for as long
 * as it is drawn.
 */
public class KenBurnsView extends ImageView {

    private static final long CYCLE_MS = 20000;
    private static final float MAX_ZOOM = 0.2f;

    private final long start = SystemClock.uptimeMillis();

    public KenBurnsView(Context context) {
        super(context);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** How far the current cycle has gone, from 0 to 1 and back to 0. */
    protected float progress() {
        float t = ((SystemClock.uptimeMillis() - start) % CYCLE_MS) / (float) CYCLE_MS;
        return t < 0.5f ? t * 2 : (1 - t) * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float t = progress();
        float zoom = 1 + MAX_ZOOM * t;
        int saved = canvas.save();
        // The zoom centre moves from the left edge towards the right one, which pans the image.
        canvas.scale(zoom, zoom, getWidth() * t, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (getDrawable() != null) postInvalidateOnAnimation();
    }
}
