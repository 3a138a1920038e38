/*
 * Per-frame bitmap storage with its size, frame count and clearing.
 */
package app.image;

import android.graphics.Bitmap;

public interface FrameCache
{

    int getWidth();

    int getHeight();

    void clear();

    void putBitmap(int width, int height, Bitmap bitmap);

    int getFrameCount();

    int getSize();
}
