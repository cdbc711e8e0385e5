// Stand-in for AndroidX core's ContentInfoCompat builder on API 31 and up: the platform
// ContentInfo.Builder.
package camera;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Unlike AndroidX, whose build wraps the result in ContentInfoCompat, build here returns the bare
 * platform ContentInfo.
 */
public class PlatformContentBuilder implements content.ContentBuilder {
    private final ContentInfo.Builder builder;

    public PlatformContentBuilder(ClipData clip, int source) {
        builder = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLink(Uri link) {
        builder.setLinkUri(link);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public Object build() {
        return builder.build();
    }
}
