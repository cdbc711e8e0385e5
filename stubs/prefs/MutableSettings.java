// Stand-in for AndroidX DataStore's MutablePreferences, renamed in this build: the values being edited, by key.
package prefs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MutableSettings {
    private final Map<CacheKey, Object> values = new LinkedHashMap<>();

    /** Sets the key's value; null removes it. */
    public void put(CacheKey key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(CacheKey key) {
        return values.get(key);
    }

    /** A read-only copy of every value, so edits made while iterating it are safe. */
    public Map<CacheKey, Object> getAll() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }
}
