// Stand-in for AndroidX activity's ContextAwareHelper: the context the activity is available in, null once destroyed.
package host;

import android.content.Context;

public class ContextAwareHelper {
    public Context context;
}
