/*
 * Renders one animation frame into a given bitmap. If the callback has a valid cached copy it is
 * copied in; otherwise the bitmap is cleared and the backend draws the frame. In both cases the
 * callback is then told which frame was rendered into which bitmap.
 */
package render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import app.image.AnimationBackend;

import com.facebook.common.references.CloseableReference;

import javax.annotation.Nullable;

/**
 * 把一帧画到位图上：有缓存帧时直接复制缓存，否则由 backend 绘制
 */
public class AnimationFrameRenderer {

    public interface FrameCallback {
        @Nullable
        CloseableReference<Bitmap> getCachedFrame(int frameNumber);

        void onFrameRendered(int frameNumber, Bitmap frameBitmap);
    }

    private final AnimationBackend backend;
    private final FrameCallback callback;

    public AnimationFrameRenderer(AnimationBackend backend, FrameCallback callback) {
        this.backend = backend;
        this.callback = callback;
    }

    public void renderFrame(int frameNumber, Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        CloseableReference<Bitmap> cached = callback.getCachedFrame(frameNumber);
        try {
            if (cached != null && cached.isValid()) {
                canvas.drawBitmap(cached.get(), 0, 0, null);
            } else {
                // The clear matters because the bitmap may still hold an earlier frame, and the
                // backend draws on top of whatever is there.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                backend.drawFrame(frameNumber, canvas);
            }
        } finally {
            // The reference is closed in finally even if drawing throws. closeSafely accepts null,
            // so a cache miss needs no extra check.
            CloseableReference.closeSafely(cached);
        }
        // This is reached only when drawing didn't throw, since an exception leaves the method
        // right after the finally block.
        callback.onFrameRendered(frameNumber, bitmap);
    }
}
