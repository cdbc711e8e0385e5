// Stand-in for a bundled plugin's DataStore settings store (its keys), renamed in this build.
package app.callbacks;

import prefs.CacheKey;

public class SettingsStore {
    public static final CacheKey LONG_KEY = new CacheKey("identifier");
    public static final CacheKey STRING_KEY = new CacheKey("value");

    public static void applyValue(prefs.MutableSettings settings, String value) {
    }
}
