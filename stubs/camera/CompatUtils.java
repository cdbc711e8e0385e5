// Stand-in for the AndroidX compat helpers that call the API 33 forms of the package and intent
// lookups, renamed in this build.
package camera;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;

public final class CompatUtils {
    private CompatUtils() {
    }

    /** The flags that ask for a package's signing certificates. */
    public static PackageManager.PackageInfoFlags signingFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES);
    }

    /** The sound a ringtone picker returned, or null. */
    public static Uri pickedUri(Intent data) {
        return data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
    }
}
