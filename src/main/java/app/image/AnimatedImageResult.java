/*
 * Holds an animated image with an optional preview bitmap and list of decoded frames, both as
 * closeable references. of() wraps the image alone. The builder constructor takes the clones the
 * builder's getters return, so the result owns its references separately from the builder.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.List;

import javax.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.common.internal.Preconditions;

public class AnimatedImageResult
{

    private final AnimatedImage animatedImage;
    @Nullable
    private CloseableReference<Bitmap> previewBitmap;
    @Nullable
    private List<CloseableReference<Bitmap>> decodedFrames;

    private AnimatedImageResult(AnimatedImage image)
    {
        animatedImage = Preconditions.checkNotNull(image);
    }

    AnimatedImageResult(AnimatedImageResultBuilder builder)
    {
        animatedImage = Preconditions.checkNotNull(builder.getAnimatedImage());
        previewBitmap = builder.getPreviewBitmap();
        decodedFrames = builder.getDecodedFrames();
    }

    public static AnimatedImageResult of(AnimatedImage image)
    {
        return new AnimatedImageResult(image);
    }

    public static AnimatedImageResultBuilder newBuilder(AnimatedImage image)
    {
        return new AnimatedImageResultBuilder(image);
    }

    /**
     * Closes and drops both references while the image stays reachable; synchronized so two
     * concurrent calls cannot both close them.
     */
    public synchronized void release()
    {
        CloseableReference.closeSafely(previewBitmap);
        previewBitmap = null;
        CloseableReference.closeSafely(decodedFrames);
        decodedFrames = null;
    }

    public AnimatedImage getAnimatedImage()
    {
        return animatedImage;
    }
}
