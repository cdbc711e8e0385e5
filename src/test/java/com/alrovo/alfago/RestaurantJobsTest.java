/*
 * Robolectric tests drive the restaurant side of AlfaGoForegroundService against the fake backend
 * that Host owns. They cover going online through the "background_status" channel, socket
 * heartbeats, readiness probes, order alerts with their sound and ring volume, and the
 * availability reports sent when the network drops or the task is removed. setUp registers user
 * "r1" as a restaurant and grants overlay, full-screen and battery-optimization exemptions, so
 * readiness checks pass unless a test revokes one. Helpers read the shadow notification log, the
 * backend's request log and its readiness acks, and each wait fails the test if host.await gives
 * up.
 */
package com.alrovo.alfago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import app.background.HeartbeatListener;
import app.background.ServiceTask;

import backend.AlfaGoBackend;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import start.Host;

/**
 * The two Host shadows replace the keyguard and notification services, and
 * NotificationsShadow.POSTED keeps every post, so alerts() also sees notifications that were
 * cancelled afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.KeyguardShadow.class, Host.NotificationsShadow.class})
public class RestaurantJobsTest {
    // Each test instance gets its own Host, and its backend field is the fake server that every
    // helper queries.
    private final Host host = new Host();
    private AlfaGoBackend backend;

    @Before
    public void setUp() {
        // The backend is read from the host only after start, so start must come first.
        host.start();
        // The user allows full-screen intents, as the granted manifest permission asks.
        host.allow("fullScreen", true);
        backend = host.backend;
        // Token "r1" is the accessToken that goOnline sends, which ties the service's socket and
        // requests to this user.
        backend.registerUser("r1", "restaurant");
        // The overlay permission and the battery-optimization exemption are among the checks the
        // readiness probe reports on, and readinessProbeAnswersNotReadyWhenACheckFails turns the
        // overlay off to make the probe fail.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(host.app.getPackageName(), true);
    }

    @After
    public void tearDown() {
        // The order sound lives in static fields, so it is stopped explicitly before the host
        // shuts down.
        AlfaGoForegroundService.Companion.stopAlertSound(host.app);
        host.stop();
    }

    // Starts the status service in restaurant mode with the fake API URL, then waits until the
    // host exposes a service whose socket reports restaurantConnected before handing that instance
    // back.
    private AlfaGoForegroundService goOnline() {
        host.call("background_status", "startStatusService", Map.of("role", "restaurant", "online", true,
                "accessToken", "r1", "apiBaseUrl", backend.apiBaseUrl()));
        await(() -> host.service() != null && host.service().restaurantConnected);
        return host.service();
    }

    private void await(BooleanSupplier done) {
        // A condition that never comes true within host.await's bound of 10 fails the test here
        // rather than letting a later assertion read stale state.
        assertTrue(host.await(done, 10));
    }

    /** Each order alert (2201) as posted, also one the app cancels at once. */
    private List<Notification> alerts() {
        // Posts are filtered by id only, so a second post of id 2201 counts as a second alert,
        // which is how the tests prove that a poll did not alert again.
        List<Notification> alerts = new ArrayList<>();
        for (Host.Post post : Host.NotificationsShadow.POSTED) {
            if (post.id() == 2201) {
                alerts.add(post.notification());
            }
        }
        return alerts;
    }

    private JSONObject probe() {
        // Ack count is taken before the probe so that get(before) picks this probe's ack even when
        // earlier ones exist; the nonce check confirms that the ack answers this probe.
        int before = backend.readinessAcks().size();
        String nonce = backend.probeReadiness("r1");
        await(() -> backend.readinessAcks().size() > before);
        JSONObject ack = backend.readinessAcks().get(before);
        assertEquals(nonce, ack.optString("nonce"));
        return ack;
    }

    private void pollInBackground() {
        // The app is sent home first so the forced poll runs while the app is in the background,
        // which is the state in which alerts are expected.
        host.home();
        host.call("background_status", "pollOrdersNow", Map.of("source", "polling"));
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private Notification status() {
        // Reads the latest notification posted with id 1101, whose text the tests compare against
        // the expected connection status.
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(1101);
    }

    /** Availability reports as "status reason", and task-removed app events as "event". */
    private List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (AlfaGoBackend.Request request : backend.requests()) {
            if (request.path().equals("/restaurants/me/availability")) {
                String body = request.body();
                // For a body containing "availabilityStatus":"offline" and
                // "reason":"network_error" the two replacements give "offline network_error"; \w+
                // accepts the underscore.
                reports.add(body.replaceAll(".*\"availabilityStatus\":\"(\\w+)\".*", "$1") + " " + body.replaceAll(".*\"reason\":\"(\\w+)\".*", "$1"));
            } else if (request.path().endsWith("/app-events/task-removed")) {
                reports.add("event");
            }
        }
        return reports;
    }

    private int ringVolume() {
        return host.app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_RING);
    }

    private static void playable(Uri sound) {
        // The 3000 ms duration and zero preparation delay let ShadowMediaPlayer prepare and play
        // this URI; the shadow needs a registered entry for each data source it plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void onlineRestaurantConnectsHeartbeatsAndAnswersReadinessProbe() {
        // An interval of 10 s set on the server should appear in the service as 10000 ms once
        // heartbeats start.
        backend.setHeartbeatInterval("r1", 10);
        AlfaGoForegroundService service = goOnline();
        assertTrue(backend.isSocketConnected("r1"));
        await(() -> service.heartbeatIntervalMillis() == 10000L && service.restaurantOperationallyReady);
        assertTrue(probe().optBoolean("ready"));
        assertEquals("Terhubung, siap menerima pesanan.", text(status()));

        backend.setRestaurantAvailability("r1", "offline");
        // After the server marks r1 offline, the test runs ServiceTask with argument 1 on the
        // service to make it re-read availability, and expects readiness to drop and the status
        // text to change.
        service.execute(new ServiceTask(service, 1));
        await(() -> !service.restaurantOperationallyReady);
        assertEquals("Terhubung, restoran belum aktif di server.", text(status()));
    }

    @Test
    public void heartbeatRepliesSetTheIntervalOnlyWithin5To30Seconds() throws Exception {
        // The service is built by hand with a socket that is never connected, so only
        // HeartbeatListener's handling of replies is exercised.
        AlfaGoForegroundService service = new AlfaGoForegroundService();
        Socket socket = IO.socket("http://127.0.0.1:9");
        service.realtimeSocket = socket;
        service.restaurantConnected = true;
        HeartbeatListener listener = new HeartbeatListener(service, socket);
        // Replies 5 and 30 are accepted; 4 and 31 are out of range and leave the previous 5000 ms,
        // so out-of-range values are ignored rather than clamped.
        int[] replies = {5, 4, 31, 30};
        long[] intervals = {5000L, 5000L, 5000L, 30000L};
        for (int i = 0; i < replies.length; i++) {
            listener.call(new JSONObject("{\"success\":true,\"data\":{\"heartbeatIntervalSeconds\":" + replies[i] + "}}"));
            assertEquals(intervals[i], service.heartbeatIntervalMillis());
        }
        // A reply with success false, and a reply arriving on a socket other than
        // service.realtimeSocket, both leave the interval at 30000 ms.
        listener.call(new JSONObject("{\"success\":false,\"data\":{\"heartbeatIntervalSeconds\":10}}"));
        new HeartbeatListener(service, IO.socket("http://127.0.0.1:9")).call(new JSONObject("{\"success\":true,\"data\":{\"heartbeatIntervalSeconds\":10}}"));
        assertEquals(30000L, service.heartbeatIntervalMillis());
    }

    @Test
    public void readinessProbeAnswersNotReadyWhenACheckFails() {
        // With the overlay permission revoked, the service still connects, but its probe ack
        // reports ready as false.
        ShadowSettings.setCanDrawOverlays(false);
        goOnline();
        assertFalse(probe().optBoolean("ready"));
    }

    @Test
    public void newOrderRaisesOneAlertWithItsItemsAtFullVolume() {
        playable(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The order exists before the service goes online, so the alert comes from the first fetch
        // after connecting, with the app in the background.
        host.home();
        backend.placeRestaurantOrder("r1", "AG-1", "2x Nasi Goreng");
        goOnline();
        await(() -> alerts().size() == 1);
        Notification alert = alerts().get(0);
        assertEquals("alfago_restaurant_food_orders_custom_v1", alert.getChannelId());
        assertEquals("Pesanan: 2x Nasi Goreng", text(alert));
        assertTrue(AlfaGoForegroundService.orderSoundPlayer.isPlaying());
        // Without stored sound preferences, the alert raises the ring stream to its maximum.
        assertEquals(host.app.getSystemService(AudioManager.class).getStreamMaxVolume(AudioManager.STREAM_RING), ringVolume());

        pollInBackground();
        // The background poll sees the same order again, and the one-second wait gives it time to
        // post before the count is checked again.
        host.waitFor(1);
        assertEquals(1, alerts().size());
    }

    @Test
    public void alertTextFallsBackToOrderCodeThenFixedTextAndAcceptanceEndsIt() {
        host.home();
        // Items made only of a space do not count as text, so the alert falls back to naming the
        // order code.
        int first = backend.placeRestaurantOrder("r1", "AG-1", " ");
        goOnline();
        await(() -> alerts().size() == 1);
        backend.acceptRestaurantOrder(first);
        // The code "null" and empty items leave neither usable, so the fixed text is used; the
        // first order is accepted first so that only the second is still pending.
        int second = backend.placeRestaurantOrder("r1", "null", "");
        pollInBackground();
        await(() -> alerts().size() == 2);
        assertEquals("Order AG-1 perlu dikonfirmasi.", text(alerts().get(0)));
        assertEquals("Ada pesanan baru yang perlu dikonfirmasi.", text(alerts().get(1)));
        // The sound keeps playing while the second order is unaccepted, and stops only after that
        // order is accepted and a poll runs.
        assertTrue(AlfaGoForegroundService.orderSoundActive);

        backend.acceptRestaurantOrder(second);
        pollInBackground();
        await(() -> !AlfaGoForegroundService.orderSoundActive);
    }

    @Test
    public void soundPreferenceAndMaxVolumeApplyWhileTheAlertPlays() {
        AudioManager audio = host.app.getSystemService(AudioManager.class);
        // The ring volume starts at 2 so that the test can see whether the alert changes it.
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        Uri custom = Uri.parse("content://media/external/audio/media/7");
        playable(custom);
        // Custom sound enabled with max volume off: the player must use this URI and must leave
        // the ring volume at 2.
        Map<String, Object> quiet = Map.of("role", "restaurant", "customEnabled", true, "restaurantSoundUri", custom.toString(), "restaurantMaxVolume", false);
        host.call("background_status", "setOrderAlertSoundPreferences", quiet);
        host.home();
        backend.placeRestaurantOrder("r1", "AG-1", "Sate");
        goOnline();
        await(() -> AlfaGoForegroundService.orderSoundPlayer != null);
        assertEquals(DataSource.toDataSource(host.app, custom), shadowOf(AlfaGoForegroundService.orderSoundPlayer).getDataSource());
        assertEquals(2, ringVolume());

        // Changing the preference while the alert plays takes effect at once: on raises the volume
        // to the maximum, off puts back the level of 2 that was set before.
        host.call("background_status", "setOrderAlertSoundPreferences", Map.of("role", "restaurant", "restaurantMaxVolume", true));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ringVolume());
        host.call("background_status", "setOrderAlertSoundPreferences", quiet);
        assertEquals(2, ringVolume());
    }

    @Test
    public void networkLossAndReturnAreReportedAndTaskRemovalReportsOffline() {
        AlfaGoForegroundService service = goOnline();
        host.network(false);
        await(() -> reports().equals(List.of("offline network_error")));
        host.network(true);
        await(() -> reports().size() == 2);
        // Two removals yield two task-removed events but one offline report, making five entries
        // in all; the half-second wait checks that nothing more arrives.
        service.onTaskRemoved(null);
        service.onTaskRemoved(null);
        await(() -> reports().size() == 5);
        host.waitFor(0.5);
        List<String> reports = reports();
        assertEquals(List.of("offline network_error", "online network_restored"), reports.subList(0, 2));
        // Events and the offline report may be sent in either order, so that tail is sorted before
        // comparing.
        assertEquals(List.of("event", "event", "offline task_removed"), reports.subList(2, reports.size()).stream().sorted().toList());
    }

    @Test
    public void offlineIsReportedOnceUntilARestoreSucceeds() {
        AlfaGoForegroundService service = goOnline();
        host.network(false);
        await(() -> reports().size() == 1);
        String api = service.apiBaseUrl;
        // Pointing the API at port 9 makes the restore attempt fail, so no "online" report is sent
        // and the earlier offline state stands.
        service.apiBaseUrl = "http://127.0.0.1:9/api/v1";
        host.network(true);
        await(() -> !service.restoreInFlight);
        service.apiBaseUrl = api;
        // Losing the network again without a successful restore in between must not send a second
        // offline report.
        host.network(false);
        host.waitFor(0.5);
        host.network(true);
        await(() -> reports().size() == 2);
        host.network(false);
        await(() -> reports().size() == 3);
        // Only after a restore succeeds does the next loss report offline again, giving exactly
        // three reports.
        assertEquals(List.of("offline network_error", "online network_restored", "offline network_error"), reports());
    }
}
