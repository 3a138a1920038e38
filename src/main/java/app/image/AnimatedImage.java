/*
 * Contract for a multi-frame image: its size, frame and loop counts, per-frame info, durations and
 * renderers.
 */
package app.image;

public interface AnimatedImage
{

    int getWidth();

    int getHeight();

    int getFrameCount();

    int getLoopCount();

    FrameInfo getFrameInfo(int frameNumber);

    int[] getFrameDurations();

    FrameCache getFrameRenderer(int frameNumber);

    int getPreviewFrame();

    boolean isComplete();
}
