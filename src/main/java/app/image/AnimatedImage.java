package app.image;

/**
 * Image-level metadata and per-frame access; frames are addressed by index.
 */
public interface AnimatedImage
{

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getFrameCount();

    public abstract int getLoopCount();

    public abstract FrameInfo getFrameInfo(int frameNumber);

    public abstract int[] getFrameDurations();

    public abstract FrameCache getFrameRenderer(int i);

    public abstract int getPreviewFrame();

    public abstract boolean isComplete();
}
