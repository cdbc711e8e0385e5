// Stand-in for a DataStore preferences helper (value of a key, or a default when it is unset), renamed in this build.
package util;

import prefs.CacheKey;
import prefs.MutableSettings;

public class PrefValues {
    public static Object getOrDefault(MutableSettings settings, CacheKey key, Object defaultValue) {
        Object value = settings.get(key);
        return value != null ? value : defaultValue;
    }
}
