// Stand-in for AndroidX core's InputContentInfoCompat: the platform InputContentInfo it wraps.
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Needs the platform class (API 25+), while AndroidX also covers older devices.
 */
public class ContentInfoSource {
    public final InputContentInfo info;

    public ContentInfoSource(InputContentInfo info) {
        this.info = info;
    }

    public void requestPermission() {
        info.requestPermission();
    }

    public Object unwrap() {
        return info;
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri getContent() {
        return info.getContentUri();
    }

    public Uri getLink() {
        return info.getLinkUri();
    }
}
