// Stand-in for AndroidX emoji2's metadata reader: the font file's metadata, read-only.
package emoji;

import java.nio.ByteBuffer;

public class MetadataListReader {
    public static ByteBuffer read(ByteBuffer font) {
        return font.asReadOnlyBuffer();
    }
}
