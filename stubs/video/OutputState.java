// Stand-in for AndroidX camera video's output state: its use-case listener, session tag bundle and
// the observers of its stream updates.
package video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OutputState {
    public camerax.UseCaseListener listener;
    public Object tagBundle = new core.TagBundle();
    public final List<StreamUpdateObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(StreamUpdateObserver observer) {
        observers.add(observer);
    }
}
