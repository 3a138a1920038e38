package app.image;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Frame-level getters take a frame index; per-frame durations are in milliseconds.
 */
public interface AnimationBackend
{

    public abstract FrameInfo getFrameInfo(int i);

    public abstract int getFrameCount();

    public abstract int getFrameDurationMs(int i);

    public abstract int getLoopCount();

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract void drawFrame(int i, Canvas canvas);

    public abstract AnimationBackend withBounds(Rect rect);

    public abstract int getDuration();

    public abstract int getCurrentFrame();
}
