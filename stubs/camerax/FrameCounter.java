// Stand-in for AndroidX camera's counting image reader: frames it forwards stay outstanding until
// closed; forward hands a frame to its receiver.
package camerax;

import core.FrameSource;

public abstract class FrameCounter {
    public final Object lock = new Object();
    public int outstandingCount;

    public abstract void forward(FrameSource frame);
}
