// Stand-in for AndroidX emoji2's MetadataRepo: the emoji typeface with its metadata.
package services;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

public class MetadataRepo {
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public MetadataRepo(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
