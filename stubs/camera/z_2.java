// Stand-in for a bundled ringtone-picker plugin's API 33 intent reader, renamed in this build.
package camera;

import android.content.Intent;
import android.net.Uri;

public class z_2 {
    /** The picked ringtone's URI, read with the typed getParcelableExtra of API 33. */
    public static Object n(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI", Uri.class);
    }
}
