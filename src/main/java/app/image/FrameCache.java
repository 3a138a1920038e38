package app.image;

import android.graphics.Bitmap;

/**
 * Size and count queries over stored bitmaps.
 */
public interface FrameCache
{

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void clear();

    public abstract void putBitmap(int width, int height, Bitmap bitmap);

    public abstract int getFrameCount();

    public abstract int getSize();
}
