/*
 * Drives RingtonePlayer through a method channel, with play and stop routed by name to two
 * RingtonePlayer instances. The stop instance is built with the play instance, and both share a
 * single-thread executor. Each call waits first for that executor and then for the main looper, so
 * playback state can be checked right after the reply. The tests verify that only one ringtone
 * plays at a time and that stop clears it. They also verify that a URI which cannot load answers
 * an error while the current ringtone keeps playing.
 */
package app.dispatch;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Looper;

import app.data.RoutingOperationApplier;

import channel.MethodChannel;

import messaging.DartReply;
import messaging.Messenger;
import messaging.ResultReplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RingtonePlayerTest {
    private static final Uri FIRST = Uri.parse("content://media/internal/audio/media/1");
    private static final Uri SECOND = Uri.parse("content://media/internal/audio/media/2");
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A single thread runs each call's work in order, so queuing an empty task behind it is enough
     * to wait for that work.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Messenger messenger = new Messenger();
    private final RingtonePlayer player = new RingtonePlayer(context, executor);

    @Before
    public void setUp() {
        // The media player shadow loads only sources it knows; the ring stream must be audible.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, FIRST), new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, SECOND), new ShadowMediaPlayer.MediaInfo());
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Map<String, Object> handlers = new HashMap<>();
        handlers.put("play", player);
        // The stop handler is given player; stopping through it ends and clears player's ringtone.
        handlers.put("stop", new RingtonePlayer(context, executor, player));
        RoutingOperationApplier router = new RoutingOperationApplier() {
            @Override
            public Map getHandlers() {
                return handlers;
            }
        };
        new MethodChannel(messenger, "test/ringtone").setMethodCallHandler((call, result) -> router.applyAsync(call, (ResultReplier) result));
    }

    private DartReply call(String method, Uri uri) throws Exception {
        // Arguments are a one-entry map under ringtoneUri, or null for stop.
        DartReply reply = messenger.sendFromDart("test/ringtone", method, uri == null ? null : Collections.singletonMap("ringtoneUri", uri.toString()));
        // The empty task can only run after the call's work on the single thread, so get returns
        // once that work is done.
        executor.submit(() -> { }).get(5, SECONDS);
        // The work has run on the executor; its answer waits for the main looper.
        assertFalse(reply.replied);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reply.replied);
        return reply;
    }

    @Test
    public void playsOneRingtoneAtATimeAndStopsIt() throws Exception {
        assertNull(call("play", FIRST).errorCode);
        // ringtone holds the current Ringtone and is read directly to check playback.
        Ringtone first = (Ringtone) player.ringtone;
        assertTrue(first.isPlaying());
        // Playing SECOND stops FIRST, so only one ringtone sounds.
        call("play", SECOND);
        Ringtone second = (Ringtone) player.ringtone;
        assertFalse(first.isPlaying());
        assertTrue(second.isPlaying());
        assertNull(call("stop", null).errorCode);
        assertFalse(second.isPlaying());
        assertNull(player.ringtone);
    }

    @Test
    public void unloadableUriAnswersErrorAndCurrentKeepsPlaying() throws Exception {
        call("play", FIRST);
        // This URI was never registered with the media player shadow in setUp, so it fails to
        // load.
        DartReply reply = call("play", Uri.parse("content://media/internal/audio/media/404"));
        assertEquals("flutter_contacts_error", reply.errorCode);
        assertEquals("Failed to load ringtone", reply.errorMessage);
        // The failed load leaves the previous ringtone in place and still playing.
        assertTrue(((Ringtone) player.ringtone).isPlaying());
    }
}
