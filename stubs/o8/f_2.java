// Stand-in for Firebase's FirebaseApp under its obfuscated name: i is initializeApp, one app per
// name in the process.
package o8;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    private static final Map<String, f_2> APPS = new HashMap<>();

    public final String name;
    public final g_2 options;

    private f_2(String name, g_2 options) {
        this.name = name;
        this.options = options;
    }

    public static f_2 i(Context context, String name, g_2 options) {
        synchronized (APPS) {
            if (APPS.containsKey(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
            f_2 app = new f_2(name, options);
            APPS.put(name, app);
            return app;
        }
    }
}
