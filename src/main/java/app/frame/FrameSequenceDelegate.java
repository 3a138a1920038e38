package app.frame;

import app.image.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationInformation;

/**
 * 动画序列委托对象
 */

public class FrameSequenceDelegate implements AnimationInformation {

    private final AnimationBackend delegate;

    /**
     * Adapts the backend to AnimationInformation. Frame count, loop count and per-frame durations
     * come straight from it, with no checks or caching.
     */
    public FrameSequenceDelegate(AnimationBackend backend) {
        delegate = backend;
    }

    @Override
    public int getFrameCount() {
        return delegate.getFrameCount();
    }

    @Override
    public int getLoopCount() {
        return delegate.getLoopCount();
    }

    @Override
    public int getFrameDurationMs(int frameNumber) {
        return delegate.getFrameDurationMs(frameNumber);
    }
}
