// Stand-in for a bundled camera library's connection owner: a reference to the handle it opened.
package media;

import java.util.concurrent.atomic.AtomicReference;

public class ConnectionOwner {
    public final AtomicReference<Object> handleRef = new AtomicReference<>();
}
