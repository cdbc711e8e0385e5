// Stand-in for AndroidX core's ViewCompat.performReceiveContent: answers the part of the payload
// the view did not take (null when it took all). Before API 31 no view receives content.
package content;

import android.view.ContentInfo;
import android.view.View;

public class ContentReceiver {
    public static Object perform(View view, Object payload) {
        if (payload instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        return payload;
    }
}
