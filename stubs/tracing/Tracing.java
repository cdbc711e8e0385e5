// Stand-in for AndroidX core's TraceCompat: the API level its trace calls run at.
package tracing;

import android.os.Build;

public class Tracing {
    public static final int level = Build.VERSION.SDK_INT;
}
