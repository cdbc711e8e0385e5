/*
 * Holds a single shared instance and a logger tagged for image utilities.
 */
package mlkit.vision;

import app.gms.connection.TagLogger;

public final class ImageUtils
{
    public static final ImageUtils instance = new ImageUtils();
    public static final TagLogger logger = new TagLogger("MLKitImageUtils");
}
