package sequence;

/**
 * 动画的帧数、循环次数与每帧时长（毫秒）
 */
public interface FrameSequence {
    int getFrameCount();

    int getLoopCount();

    int getFrameDurationMs(int frameNumber);
}
