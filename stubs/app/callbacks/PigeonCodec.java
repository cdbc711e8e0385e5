// Stand-in for a bundled plugin's contact-id cache helpers (its keys, and finding or removing an id
// in the cached id sets), renamed in this build.
package app.callbacks;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import prefs.CacheKey;
import prefs.MutableSettings;

public class PigeonCodec {
    /** How many ids the cache holds. */
    public static final CacheKey countKey = new CacheKey("contact_id_count");
    /** The id added last. */
    public static final CacheKey lastKey = new CacheKey("last_contact_id");

    /** The key of the id set that holds id, or null when none does. */
    public static CacheKey findKey(MutableSettings settings, String id) {
        for (Map.Entry<CacheKey, Object> entry : settings.getAll().entrySet()) {
            if (entry.getValue() instanceof Set && ((Set) entry.getValue()).contains(id)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Takes id out of every id set that holds it. */
    public static void removeId(MutableSettings settings, String id) {
        for (Map.Entry<CacheKey, Object> entry : settings.getAll().entrySet()) {
            if (entry.getValue() instanceof Set && ((Set) entry.getValue()).contains(id)) {
                Set<Object> ids = new HashSet<>((Set) entry.getValue());
                ids.remove(id);
                settings.put(entry.getKey(), ids);
            }
        }
    }
}
