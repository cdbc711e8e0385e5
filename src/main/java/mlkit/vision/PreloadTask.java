/*
 * A shared Callable, submitted by MobileVisionBase at construction, that returns null.
 */
package mlkit.vision;

import java.util.concurrent.Callable;

public final class PreloadTask implements Callable
{
    public static final PreloadTask instance = new PreloadTask();

    @Override
    public final Object call()
    {
        return null;
    }
}
