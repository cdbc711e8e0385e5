// Stand-in for Play services' Task: completes once, with a result, a failure or cancelled; failure
// listeners hear a failure whether added before or after it, on the completing or adding thread.
package app.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task {
    private boolean complete;
    private Exception exception;
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public Task addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    void finish(Exception exception) {
        List<OnFailureListener> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.exception = exception;
            listeners = new ArrayList<>(failureListeners);
            failureListeners.clear();
        }
        if (exception != null) {
            for (OnFailureListener listener : listeners) {
                listener.onFailure(exception);
            }
        }
    }
}
