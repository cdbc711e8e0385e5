// Stand-in for AndroidX camera's ImageReaderProxy.OnImageAvailableListener.
package core;

public interface FrameAvailableListener {
    void countAndForward(FrameSource source);
}
