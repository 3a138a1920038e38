/*
 * Collects an animated image, preview bitmap, decoded frames and a frame count before creating an
 * AnimatedImageResult. Setters store clones of the references passed in, so callers keep and must
 * close their own. Getters hand out further clones, which the result's constructor keeps.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.List;

import com.facebook.common.references.CloseableReference;

public class AnimatedImageResultBuilder
{

    private final AnimatedImage animatedImage;
    private CloseableReference<Bitmap> previewBitmap;
    private List<CloseableReference<Bitmap>> decodedFrames;
    private int frameCount;

    AnimatedImageResultBuilder(AnimatedImage image)
    {
        animatedImage = image;
    }

    /**
     * The finally block closes the builder's clones even when construction throws, so after
     * build() the builder holds no bitmap references.
     */
    public AnimatedImageResult build()
    {
        try
        {
            return new AnimatedImageResult(this);
        }
        finally
        {
            // the result holds its own clones, so the builder's references are released
            CloseableReference.closeSafely(previewBitmap);
            previewBitmap = null;
            CloseableReference.closeSafely(decodedFrames);
            decodedFrames = null;
        }
    }

    public List<CloseableReference<Bitmap>> getDecodedFrames()
    {
        return CloseableReference.cloneOrNull(decodedFrames);
    }

    public int getFrameCount()
    {
        return frameCount;
    }

    public AnimatedImage getAnimatedImage()
    {
        return animatedImage;
    }

    public CloseableReference<Bitmap> getPreviewBitmap()
    {
        return CloseableReference.cloneOrNull(previewBitmap);
    }

    public AnimatedImageResultBuilder setDecodedFrames(List<CloseableReference<Bitmap>> frames)
    {
        decodedFrames = CloseableReference.cloneOrNull(frames);
        return this;
    }

    public AnimatedImageResultBuilder setFrameCount(int count)
    {
        frameCount = count;
        return this;
    }

    public AnimatedImageResultBuilder setPreviewBitmap(CloseableReference<Bitmap> bitmap)
    {
        previewBitmap = CloseableReference.cloneOrNull(bitmap);
        return this;
    }
}
