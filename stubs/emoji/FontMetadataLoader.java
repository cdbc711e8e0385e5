// Stand-in for AndroidX emoji2's font request metadata loader: the context, the font fetcher and the
// callback waiting for the emoji metadata, under one lock.
package emoji;

import android.content.Context;

import fonts.FontInfo;

import provider.FontFetcher;

public class FontMetadataLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontFetcher fetcher;
    public MetadataRepoLoaderCallback callback;

    public FontMetadataLoader(Context context, FontFetcher fetcher, MetadataRepoLoaderCallback callback) {
        this.context = context;
        this.fetcher = fetcher;
        this.callback = callback;
    }

    public FontInfo fetchFont() {
        return fetcher.fetch(context);
    }

    /** Drops the callback: nobody waits for the result any more. */
    public void cleanup() {
        synchronized (lock) {
            callback = null;
        }
    }
}
