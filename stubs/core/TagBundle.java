// Stand-in for AndroidX camera's mutable tag bundle: tags by name.
package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TagBundle {
    public final Map<String, Object> tags = new ConcurrentHashMap<>();
}
