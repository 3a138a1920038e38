/*
 * Pull-to-refresh header that draws a figure made of line segments read from a string-array
 * resource. setStringArray parses the segments and records their bounding box, and onDraw scales
 * that box evenly to fit inside the padding and centres it. The PtrUIHandler callbacks drive an
 * animation: a refresh begin starts a self-reposting tick that advances step and redraws, and
 * reset or completion stops it. The tick is removed on detach and posted again on attach while
 * running.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

import app.util.DensityUtils;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Refresh header that draws line segments (string-array items "x1,y1,x2,y2"), scaled to fit and
 * centred. While a refresh runs a bright band moves over the segments.
 */
public class LoadingHeaderView extends View implements PtrUIHandler {

    /**
     * Delay between ticks in milliseconds, as postDelayed takes it. A value of 60 gives about 16
     * redraws a second.
     */
    private static final long FRAME_DELAY = 60;

    private final ArrayList<float[]> lines = new ArrayList<>();
    private float minX, minY, maxX, maxY; // bounds of all segments
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = false;
    /**
     * Counts ticks since the last start. onDraw uses it to place the bright band, and start resets
     * it to 0.
     */
    private int step = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Checking the flag lets a tick that is already queued end the loop quietly after
            // stop.
            if (!running) {
                return;
            }
            step++;
            invalidate();
            // The runnable posts itself again, so the single post in start keeps the animation
            // going until stop or detach removes it.
            postDelayed(this, FRAME_DELAY);
        }
    };

    public LoadingHeaderView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtils.dp2px(1.5f));
        paint.setColor(Color.GRAY);
        // This 10 dp padding is subtracted from the drawing area in onDraw, so the figure never
        // touches the edges.
        int padding = DensityUtils.dp2px(10);
        setPadding(padding, padding, padding, padding);
    }

    /** Reads the segments from a string-array; items that are not four numbers are skipped. */
    public void setStringArray(int arrayResId) {
        lines.clear();
        // The bounds start at the extremes so the first parsed segment sets them. If no item
        // parses, the list stays empty and onDraw returns before using them.
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        String[] items = getResources().getStringArray(arrayResId);
        for (String item : items) {
            String[] parts = item.split(",");
            if (parts.length != 4) {
                continue;
            }
            float[] line = new float[4];
            try {
                for (int i = 0; i < 4; i++) {
                    // Each part is trimmed, so spaces after the commas are allowed. A segment
                    // joins the list only after all four numbers parse, so the bounds never
                    // include a half-read item.
                    line[i] = Float.parseFloat(parts[i].trim());
                }
            } catch (NumberFormatException e) {
                continue;
            }
            // Both endpoints count, since a segment may run right to left or bottom to top.
            minX = Math.min(minX, Math.min(line[0], line[2]));
            minY = Math.min(minY, Math.min(line[1], line[3]));
            maxX = Math.max(maxX, Math.max(line[0], line[2]));
            maxY = Math.max(maxY, Math.max(line[1], line[3]));
            lines.add(line);
        }
        invalidate();
    }

    /** Colour of the strokes. */
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height is fixed at 60 dp whatever the parent offers, while width follows the default
        // rule.
        setMeasuredDimension(width, DensityUtils.dp2px(60));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines.isEmpty()) {
            return;
        }
        float areaW = getWidth() - getPaddingLeft() - getPaddingRight();
        float areaH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn until layout gives space beyond the padding.
        if (areaW <= 0 || areaH <= 0) {
            return;
        }
        float linesW = maxX - minX, linesH = maxY - minY;
        // The smaller fit ratio wins, so the figure keeps its aspect. For example, spans of 200 by
        // 50 in a 400 by 40 area give min(2, 0.8) = 0.8. An axis with zero span drops out of the
        // choice.
        float scale = Math.min(linesW > 0 ? areaW / linesW : Float.MAX_VALUE,
                linesH > 0 ? areaH / linesH : Float.MAX_VALUE);
        if (scale == Float.MAX_VALUE) {
            scale = 1; // a single point
        }
        // The offsets centre the scaled box and move its minimum corner into place. With padding
        // 10, area width 400, span 200, scale 0.8 and minX 10: dx = 10 + (400 - 160) / 2 - 8 =
        // 122.
        float dx = getPaddingLeft() + (areaW - linesW * scale) / 2 - minX * scale;
        float dy = getPaddingTop() + (areaH - linesH * scale) / 2 - minY * scale;
        int color = paint.getColor();
        int count = lines.size();
        // The band covers a quarter of the segments and at least one, so 10 segments give a band
        // of 2.
        int band = Math.max(1, count / 4);
        for (int i = 0; i < count; i++) {
            int alpha = 255;
            if (running) {
                // Segments inside the moving band are bright, the others faint.
                int distance = ((i - step) % count + count) % count;
                // distance is (i - step) modulo count, made non-negative, so the band slides
                // forward and wraps as step grows. With 10 segments and step 12, segments 2 and 3
                // are bright and the rest get alpha 70 out of 255.
                alpha = distance < band ? 255 : 70;
            }
            // The band alpha is scaled by the colour's own alpha, so a half-transparent colour
            // stays half as strong in both states.
            paint.setAlpha(alpha * Color.alpha(color) / 255);
            float[] line = lines.get(i);
            canvas.drawLine(dx + line[0] * scale, dy + line[1] * scale,
                    dx + line[2] * scale, dy + line[3] * scale, paint);
        }
        // setAlpha altered the paint colour, so the colour read at the start is put back. Without
        // this, each frame would fade the next one further.
        paint.setColor(color);
    }

    private void start() {
        // The guard keeps a repeated begin from resetting step mid-animation. Removing the
        // callbacks first keeps two tick chains from running at once.
        if (!running) {
            running = true;
            step = 0;
            removeCallbacks(tick);
            postDelayed(tick, FRAME_DELAY);
            invalidate();
        }
    }

    private void stop() {
        running = false;
        removeCallbacks(tick);
        // Redrawing after the flag is cleared leaves the whole figure at full alpha.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the tick is removed and running stays set, so onAttachedToWindow can resume the
        // animation.
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            postDelayed(tick, FRAME_DELAY);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Redraws as a pull starts. running is still false then, so the figure shows at full
        // alpha.
        invalidate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Only a refresh shows this header; a load more shows the footer.
        if (!frame.isLoadingMore()) {
            start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Completion stops the animation just as reset does, so it ends when either callback
        // arrives.
        stop();
    }
}
