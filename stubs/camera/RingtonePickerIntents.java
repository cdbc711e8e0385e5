// Stand-in for a bundled ringtone-picker plugin's API 33 intent reader.
package camera;

import android.content.Intent;
import android.net.Uri;

public class RingtonePickerIntents {
    /** The picked ringtone's URI, read with the typed getParcelableExtra of API 33. */
    public static Uri getPickedUri(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI", Uri.class);
    }
}
