// Stand-in for AndroidX lifecycle-runtime's LifecycleRegistry: the owner's current state; each
// observer is walked one event at a time from its own state to the current one.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    /**
     * Held strongly here; AndroidX keeps the owner through a weak reference.
     */
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private final Map<LifecycleObserver, State> observerStates = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.put(observer, Lifecycling.lifecycleEventObserver(observer));
        observerStates.put(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        sync();
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
        observerStates.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        sync();
    }

    private void sync() {
        // Walks observers in insertion order even when moving down, unlike AndroidX, which walks
        // them newest first then.
        for (LifecycleObserver observer : new ArrayList<>(observers.keySet())) {
            State at = observerStates.get(observer);
            while (at != null && at != state) {
                Event step = at.compareTo(state) < 0 ? Event.upFrom(at) : Event.downFrom(at);
                observerStates.put(observer, step.getTargetState());
                observers.get(observer).onStateChanged(owner, step);
                at = observerStates.get(observer);
            }
        }
    }
}
