// Stand-in for AndroidX lifecycle-process's ProcessLifecycleOwner: the app's lifecycle, with the
// counts of started and resumed activities and which of pause and stop were sent.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public int mStartedCounter;
    public int mResumedCounter;
    public boolean mPauseSent = true;
    public boolean mStopSent = true;
    public final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }
}
