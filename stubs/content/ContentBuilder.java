// Stand-in for AndroidX core's ContentInfoCompat.Builder: a clip and its source, with a link and
// extras, built into the payload a view receives.
package content;

import android.net.Uri;
import android.os.Bundle;

public interface ContentBuilder {
    void setLink(Uri link);

    void setExtras(Bundle extras);

    Object build();
}
