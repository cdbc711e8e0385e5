// Stand-in for Play services' tagged logger: logs when its tag is loggable at the level.
package app.gms.connection;

import android.util.Log;

public class TagLogger {
    public final String tag;
    /** A message prefix; this build's loggers have none. */
    public final String prefix;

    public TagLogger(String tag) {
        this.tag = tag;
        this.prefix = null;
    }

    public void error(String tag, String message, Throwable error) {
        if (Log.isLoggable(this.tag, Log.ERROR)) {
            Log.e(tag, message, error);
        }
    }
}
