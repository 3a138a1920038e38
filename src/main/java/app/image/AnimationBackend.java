package app.image;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Frame-level getters take a frame index; per-frame durations are in milliseconds.
 */
public interface AnimationBackend
{

    FrameInfo getFrameInfo(int i);

    int getFrameCount();

    int getFrameDurationMs(int i);

    int getLoopCount();

    int getHeight();

    int getWidth();

    void drawFrame(int i, Canvas canvas);

    AnimationBackend withBounds(Rect rect);

    int getDuration();

    int getCurrentFrame();
}
