/*
 * Tracks whether one observer of a LiveData is active and keeps the LiveData's shared
 * active-observer count in step with it. setActive adjusts mActiveCount. Unless another call is
 * already inside the settling loop, which mChangingActiveState guards, it compares the old and new
 * counts until they stop changing. Once the wrapper is active it asks the LiveData to dispatch to
 * it. Subclasses supply shouldBeActive.
 */
package androidx.lifecycle;

public abstract class ObserverWrapper {
    public int lastVersion;
    public final Observer observer;
    public final LiveData liveData;
    public boolean active;

    public ObserverWrapper(LiveData liveData, Observer observer) {
        this.liveData = liveData;
        this.lastVersion = -1;
        this.observer = observer;
    }

    public final void setActive(boolean actived) {
        // Returns early when the state is unchanged, so the count moves by exactly one per real
        // transition.
        if (actived == this.active) {
            return;
        }
        this.active = actived;
        int change = actived ? 1 : -1;
        LiveData liveData = this.liveData;
        int previousCount = liveData.mActiveCount;
        liveData.mActiveCount = previousCount + change;
        // A nested setActive made while the loop runs only adjusts the count, and the outer loop
        // picks up the new value on its next pass.
        if (!liveData.mChangingActiveState) {
            liveData.mChangingActiveState = true;
            int current;
            boolean becameActive;
            boolean becameInactive;
            try {
                do {
                    current = liveData.mActiveCount;
                    // For example, going from 0 to 1 sets becameActive, 1 to 0 sets
                    // becameInactive, and 2 to 1 sets neither; equal counts end the loop.
                    if (previousCount != current) {
                        becameInactive = previousCount > 0 && current == 0;
                        becameActive = previousCount == 0 && current > 0;
                    } else {
                        break;
                    }
                    // activation and deactivation hooks do nothing here
                    if (becameActive) {
                        liveData.getClass();
                    } else if (becameInactive) {
                        liveData.getClass();
                    }
                    previousCount = current;
                } while (true);
            } finally {
                // Clears the guard even if a pass throws; otherwise every later call would skip
                // the loop.
                liveData.mChangingActiveState = false;
            }
        }
        // Dispatches only while active, so a deactivation never delivers a value.
        if (this.active) {
            liveData.dispatchingValue(this);
        }
    }
    
    public abstract boolean shouldBeActive();
    
    public void onActive() {
    }

    public boolean isAttachedTo(LifecycleOwner lifecycleOwner) {
        return false;
    }
}
