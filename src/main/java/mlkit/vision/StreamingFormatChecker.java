/*
 * Watches frames passed to a detector and logs a warning when frames of format -1 arrive too
 * often: five such frames within five seconds trigger it, and warnings are spaced at least five
 * seconds apart. Its state is a window of the last five arrival times plus the time of the last
 * warning.
 */
package mlkit.vision;

import android.os.SystemClock;
import android.util.Log;

import app.frame.Frame;
import app.gms.connection.Preconditions;
import app.gms.connection.TagLogger;

import java.util.LinkedList;

public final class StreamingFormatChecker
{
    public static final TagLogger logger = new TagLogger("StreamingFormatChecker");

    public final LinkedList<Long> recentFrameTimes = new LinkedList<>();
    public long lastWarningTime = -1L;

    public final void checkFrame(Frame frame)
    {
        if (frame.format == -1)
        {
            long currentTime = SystemClock.elapsedRealtime();
            recentFrameTimes.add(currentTime);
            // The list holds at most five times, oldest first.
            if (recentFrameTimes.size() > 5)
                recentFrameTimes.removeFirst();
            
            if (recentFrameTimes.size() == 5)
            {
                Long oldest = recentFrameTimes.peekFirst();
                Preconditions.checkNotNull(oldest);
                // Frames at 0, 1000, 2000, 3000 and 4000 ms give 4000 < 5000, so a warning is due;
                // five spread from 0 to 5000 ms do not.
                if (currentTime - oldest < 5000L)
                {
                    // A lastWarningTime of -1 means no warning has been logged yet.
                    if (lastWarningTime == -1L || currentTime - lastWarningTime >= 5000L)
                    {
                        lastWarningTime = currentTime;
                        // 5 is the warning log level
                        if (Log.isLoggable(logger.tag, 5))
                        {
                            String prefix = logger.prefix;
                            String message = "ML Kit has detected that you seem to pass camera frames to the detector as a Bitmap object. This is inefficient. Please use YUV_420_888 format for camera2 API or NV21 format for (legacy) camera API and directly pass down the byte array to ML Kit.";
                            Log.w("StreamingFormatChecker", prefix != null ? prefix.concat(message) : message);
                        }
                    }
                }
            }
        }
    }
}
