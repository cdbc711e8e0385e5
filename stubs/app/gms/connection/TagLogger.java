// Stand-in for Play services' tagged logger: logs under its tag, with an optional message prefix,
// when that tag is loggable at the level.
package app.gms.connection;

import android.util.Log;

public class TagLogger {
    public final String tag;
    public final String prefix;

    public TagLogger(String tag) {
        this.tag = tag;
        this.prefix = null;
    }

    public void error(String tag, String message, Throwable error) {
        if (Log.isLoggable(this.tag, Log.ERROR)) {
            Log.e(tag, prefix != null ? prefix.concat(message) : message, error);
        }
    }
}
