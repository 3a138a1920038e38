/*
 * Contract for drawing an animation frame, chosen by its number, into a bitmap the caller
 * supplies. renderFrame returns a boolean, and setBounds accepts null.
 */
package cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

import javax.annotation.Nullable;

/**
 * 按帧号把动画帧渲染到位图上
 */
public interface FrameRenderer {
    int getWidth();

    int getHeight();

    boolean renderFrame(int frameNumber, Bitmap bitmap);

    void setBounds(@Nullable Rect bounds);
}
