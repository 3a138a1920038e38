package app.image;

/**
 * 单帧信息，由 AnimatedImage 与 AnimationBackend 按帧号返回
 */
public class FrameInfo {
}
