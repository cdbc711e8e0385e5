// Stand-in for a bundled camera library's per-context value, renamed in this build: it holds the application context.
package platform;

import android.content.Context;

public final class ContextValues {
    public final Context context;

    private ContextValues(Context context) {
        this.context = context;
    }

    public static ContextValues from(Context context) {
        return new ContextValues(context.getApplicationContext());
    }
}
