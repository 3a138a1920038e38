/*
 * Drawing side of an animation: frame metadata, timing and size, drawing a chosen frame onto a
 * canvas, and a backend bound to a rectangle.
 */
package app.image;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface AnimationBackend
{

    FrameInfo getFrameInfo(int frameNumber);

    int getFrameCount();

    int getFrameDurationMs(int frameNumber);

    int getLoopCount();

    int getHeight();

    int getWidth();

    void drawFrame(int frameNumber, Canvas canvas);

    AnimationBackend withBounds(Rect bounds);

    int getDuration();

    int getCurrentFrame();
}
