// Stand-in for AndroidX core's ContentInfoCompat builder before API 31: the payload is the builder
// itself, holding clip, source, link and extras.
package content;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class CompatContentBuilder implements ContentBuilder {
    public ClipData clip;
    public int source;
    public Uri link;
    public Bundle extras;

    @Override
    public void setLink(Uri link) {
        this.link = link;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Object build() {
        return this;
    }
}
