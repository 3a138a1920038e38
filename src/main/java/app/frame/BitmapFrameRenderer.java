/*
 * Renders animation frames into caller-supplied bitmaps by delegating to an
 * AnimationFrameRenderer. The renderer reads its frame data from an AnimationBackend and reuses
 * earlier frames taken from a BitmapFrameCache. A rendering failure is logged and reported as
 * false instead of thrown. When the bounds change, the backend is rescaled and the renderer is
 * rebuilt so the two stay paired.
 */
package app.frame;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.facebook.fresco.animation.bitmap.BitmapFrameCache;
import cache.FrameRenderer;
import app.image.AnimationBackend;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import render.AnimationFrameRenderer;

import javax.annotation.Nullable;

/**
 * 图片帧渲染器
 */
public class BitmapFrameRenderer implements FrameRenderer {
    /**
     * Tag class passed to FLog for warnings.
     */
    private static final Class<?> TAG = BitmapFrameRenderer.class;

    private final BitmapFrameCache frameCache;
    /**
     * Replaced only in setBounds, and always together with frameRenderer.
     */
    private AnimationBackend frameSequence;
    private AnimationFrameRenderer frameRenderer;

    public BitmapFrameRenderer(BitmapFrameCache frameCache,AnimationBackend frameSequence) {
        this.frameCache = frameCache;
        this.frameSequence = frameSequence;
        // frameCallback is already set here, since field initializers run before the constructor
        // body, even though it is declared below.
        this.frameRenderer = new AnimationFrameRenderer(frameSequence,frameCallback);
    }

    private final AnimationFrameRenderer.FrameCallback frameCallback = new AnimationFrameRenderer.FrameCallback() {
        @Nullable
        @Override
        public CloseableReference<Bitmap> getCachedFrame(int frameNumber) {
            // Lets the renderer start from a frame already held in the cache instead of redrawing
            // from frame zero.
            return frameCache.getCachedFrame(frameNumber);
        }

        @Override
        public void onFrameRendered(int frameNumber, Bitmap frameBitmap) {

        }
    };

    @Override
    public int getWidth() {
        return frameSequence.getWidth();
    }

    @Override
    public int getHeight() {
        return frameSequence.getHeight();
    }

    @Override
    public boolean renderFrame(int frameNumber, Bitmap bitmap) {
        try {
            frameRenderer.renderFrame(frameNumber, bitmap);
            return true;
        } catch (IllegalStateException e) {
            FLog.w(TAG, e, "Rendering of frame unsuccessful. Frame number: %d", frameNumber);
            return false;
        }
    }

    @Override
    public void setBounds(@Nullable Rect bounds) {
        // If withBounds returns the same instance, the current renderer is kept.
        final AnimationBackend newFrameSequence = frameSequence.withBounds(bounds);
        if (newFrameSequence != frameSequence) {
            frameSequence = newFrameSequence;
            // The renderer is tied to one backend, so a new one is built for the rescaled backend.
            frameRenderer = new AnimationFrameRenderer(newFrameSequence, frameCallback);
        }
    }
}
