// Stand-in for AndroidX core's font provider helper: fetches the font a font request names.
package provider;

import android.content.Context;

import fonts.FontInfo;

public interface FontFetcher {
    FontInfo fetch(Context context);
}
