// Stand-in for the Kotlin runtime's synchronized lazy value, renamed in this build: the initializer
// runs once, on the first getValue.
package core;

import functions.Action;

public class LazyValue {
    private Action initializer;
    private Object value;

    public LazyValue(Action initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.invoke();
            initializer = null;
        }
        return value;
    }

    public synchronized boolean isInitialized() {
        return initializer == null;
    }
}
