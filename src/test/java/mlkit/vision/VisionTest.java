/*
 * Tests, under Robolectric, reference counting by MobileVisionBase instances on a shared
 * ResourceManager, the static listeners of ModelPreloader, and the warning throttle of
 * StreamingFormatChecker. Close work goes to a list-backed executor and runs only when runQueued
 * drains it. Logged warnings are read back from ShadowLog, and ShadowSystemClock moves time
 * forward.
 */
package mlkit.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.frame.Frame;
import app.resource.ResourceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class VisionTest {
    private final List<Runnable> queued = new ArrayList<>();
    /**
     * The executor only records tasks, so a test controls when queued shutdown work runs.
     */
    private final Executor executor = queued::add;

    private void runQueued() {
        // The list is checked on every pass, so tasks queued while draining also run, in order.
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
    }

    @Test
    public void eachInstanceHoldsOneReferenceAndQueuesItsShutdownOnce() {
        ResourceManager resource = new ResourceManager();
        MobileVisionBase first = new MobileVisionBase(resource, executor) { };
        MobileVisionBase second = new MobileVisionBase(resource, executor) { };
        assertEquals(2, resource.referenceCount.get());
        first.close();
        // Closing does not release anything by itself: the count stays 2 until the queued work
        // runs.
        assertEquals(2, resource.referenceCount.get());
        first.close();
        // Both closes of first queued work, yet draining releases one reference (2 to 1), so a
        // repeated close adds nothing.
        runQueued();
        assertEquals(1, resource.referenceCount.get());

        second.close();
        runQueued();
        assertEquals(0, resource.referenceCount.get());
    }

    @Test
    public void preloaderLogsFailuresAndCreatesOnlyWithoutOperatingModes() {
        ModelPreloader.errorListener.onFailure(new Exception("boom"));
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("MobileVisionBase").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("Error preloading model resource", item.msg);

        // An empty set of operating modes lets create return a ModelPreloader, while a non-empty
        // set makes it throw IllegalStateException.
        assertTrue(ModelPreloader.successListener.create(key -> Collections.emptySet()) instanceof ModelPreloader);
        assertThrows(IllegalStateException.class, () -> ModelPreloader.successListener.create(key -> Collections.singleton("mode")));
    }

    /** Feeds count frames of format, step ms apart; answers the warnings logged so far. */
    private int feed(StreamingFormatChecker checker, int format, int count, long step) {
        for (int i = 0; i < count; i++) {
            // The clock advances before each frame, so frame i of a call arrives i times step ms
            // after the call starts.
            ShadowSystemClock.advanceBy(Duration.ofMillis(step));
            checker.checkFrame(new Frame(format));
        }
        // ShadowLog keeps logs across calls, so the count is cumulative for the test.
        return ShadowLog.getLogsForTag("StreamingFormatChecker").size();
    }

    @Test
    public void fiveBitmapFramesWithinFiveSecondsWarnAtMostOncePerFiveSeconds() {
        StreamingFormatChecker checker = new StreamingFormatChecker();
        // Five frames of format 17, 10 ms apart, log nothing.
        assertEquals(0, feed(checker, 17, 5, 10));
        assertEquals(0, feed(checker, -1, 4, 1000));
        // The fifth -1 frame, 4 s after the first, warns.
        assertEquals(1, feed(checker, -1, 1, 1000));
        // Four more frames within 5 s of that warning log nothing new.
        assertEquals(1, feed(checker, -1, 4, 1000));
        // The next frame, 5 s after the first warning, warns again.
        assertEquals(2, feed(checker, -1, 1, 1000));

        // Five frames spanning 5 s are not streaming.
        assertEquals(2, feed(new StreamingFormatChecker(), -1, 5, 1250));
    }
}
