// Stand-in for AndroidX lifecycle-livedata-core's LiveData: a value with its version, the count of
// active observers, and delivery of the value to an observer that has not seen it.
package androidx.lifecycle;

public class LiveData {
    public int mActiveCount;
    public boolean mChangingActiveState;
    private final Object mData;
    private final int mVersion;

    public LiveData(Object value) {
        this.mData = value;
        this.mVersion = 0;
    }

    public void dispatchingValue(ObserverWrapper wrapper) {
        if (!wrapper.active || wrapper.lastVersion >= mVersion) {
            return;
        }
        wrapper.lastVersion = mVersion;
        wrapper.observer.onChanged(mData);
    }
}
