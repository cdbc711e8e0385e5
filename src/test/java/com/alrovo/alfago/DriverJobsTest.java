/*
 * Robolectric tests for the driver side of the foreground status service, run against an
 * in-process fake backend. Each test starts the service through the background_status channel and
 * moves fake time on the main looper. It then checks the requests the backend recorded and the
 * notifications that were posted. setUp registers the token T as a driver and gives every media
 * source a length, so order sounds can play. The wait helpers mix real sleeps with host.settle,
 * because timers fire only when the looper is idled while some effects also need real time to
 * pass.
 */
package com.alrovo.alfago;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import app.background.ServiceTask;

import backend.AlfaGoBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.KeyguardShadow.class)
public class DriverJobsTest {
    /**
     * Used both as the user registered with the backend and as the service's access token, so
     * every request and offered order is tied to this one driver.
     */
    private static final String T = "d1";
    private final Host host = new Host();
    private AlfaGoBackend backend;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Every data source reports a 60 000 ms length, so any alert sound the service loads can
        // be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        host.start();
        backend = host.backend;
        backend.registerUser(T, "driver");
        notifications = host.app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        // Clears what the service posted while the host is still running, before host.stop tears
        // it down.
        AlfaGoForegroundService.Companion.cancelAllNotifications(host.app);
        host.stop();
    }

    private AlfaGoForegroundService driver(Object... extra) {
        // Map.of is immutable, so it is copied before the extra pairs are put in; a pair with an
        // existing key replaces the default, e.g. driver("online", false) starts an offline
        // driver.
        Map<String, Object> args = new HashMap<>(Map.of("role", "driver", "online", true, "accessToken", T,
                "apiBaseUrl", backend.apiBaseUrl()));
        // extra is read as key/value pairs, so an odd length throws on extra[i + 1].
        for (int i = 0; i < extra.length; i += 2) {
            args.put((String) extra[i], extra[i + 1]);
        }
        host.call("background_status", "startStatusService", args);
        AlfaGoForegroundService service = host.service();
        // Returns only once the service's first call request has finished, so tests start from a
        // settled service.
        await(() -> !service.callRequestInFlight);
        return service;
    }

    private void await(BooleanSupplier done) {
        // At most 200 rounds of 25 ms real sleep plus a settle, about 5 s, then the assert fails
        // the test instead of letting it hang.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            sleep(25);
            host.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fake time passes on the main looper: the service's timers and pollers due by then run. */
    private void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.settle();
    }

    private List<AlfaGoBackend.Request> sent(String path) {
        List<AlfaGoBackend.Request> found = new ArrayList<>();
        for (AlfaGoBackend.Request request : backend.requests()) {
            // Exact path match, kept in the order the backend recorded, which is the order that
            // body's index refers to.
            if (request.path().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private JSONObject body(String path, int index) throws Exception {
        // Throws IndexOutOfBoundsException if fewer than index + 1 requests went to that path.
        return new JSONObject(sent(path).get(index).body());
    }

    private Notification posted(int id) {
        // Null when no notification with that id is active, which the tests use to prove
        // cancellation.
        return shadowOf(notifications).getNotification(id);
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text "null" rather than throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    /** The next poll (2 s on) brings what done waits for. */
    private void nextPoll(BooleanSupplier done) {
        advance(2);
        await(done);
    }

    /** The next poll is answered and its answer applied, with no effect to wait for. */
    private void nextPoll() {
        // The /orders count is taken first, so the wait ends only on a new poll; the 300 ms sleep
        // and settle then give its answer time to be applied.
        int polls = sent("/orders").size();
        nextPoll(() -> sent("/orders").size() > polls);
        sleep(300);
        host.settle();
    }

    @Test
    public void onlineDriverStatusNotificationUntilStop() {
        // Car orders accepted and food orders refused decide the service list at the end of the
        // big text.
        AlfaGoForegroundService service = driver("acceptsCarOrders", true, "acceptsFoodOrders", false);
        assertEquals(1101, shadowOf(service).getLastForegroundNotificationId());
        Notification status = posted(1101);
        assertEquals("Driver AlfaGo Online", text(status, Notification.EXTRA_TITLE));
        assertEquals("Driver", text(status, Notification.EXTRA_SUB_TEXT));
        assertTrue(text(status, Notification.EXTRA_BIG_TEXT).endsWith("Online · Layanan: AlfaRide, AlfaCar"));
        // Waits until the start-up requests (three of them) have reached the backend, so the stop
        // below does not race them.
        await(() -> backend.requests().size() == 3);

        host.call("background_status", "stopStatusService", null);
        assertNull(host.service());
        assertFalse(AlfaGoForegroundService.serviceRunning);
        assertEquals(0, notifications.getActiveNotifications().length);
        int before = backend.requests().size();
        // After stop, a fix and 40 s of fake time must add no request; the real sleep gives any
        // late upload time to arrive.
        host.location(-6.2, 106.8, 5F, null, null);
        advance(40);
        sleep(300);
        assertEquals(before, backend.requests().size());
    }

    @Test
    public void offlineDriverIsShownOfflineAndSendsNothing() {
        driver("online", false);
        assertEquals("Driver AlfaGo Offline", text(posted(1101), Notification.EXTRA_TITLE));
        // An offline driver sends neither location nor heartbeat, even after a fix and 30 s of
        // fake time.
        host.location(-6.2, 106.8, 5F, null, null);
        advance(30);
        sleep(300);
        assertTrue(sent("/drivers/me/location").isEmpty());
        assertTrue(sent("/drivers/me/heartbeat").isEmpty());
    }

    @Test
    public void fusedFixesUploadWithTheFieldsTheyHave() throws Exception {
        driver();
        // The values after the coordinates become accuracy 5, speed 3 and heading 90, as the body
        // checks below show.
        host.location(-6.2, 106.8, 5F, 3F, 90F);
        await(() -> sent("/drivers/me/location").size() == 1);
        JSONObject full = body("/drivers/me/location", 0);
        assertEquals(-6.2, full.getDouble("latitude"), 1e-9);
        assertEquals(90, full.getDouble("heading"), 1e-9);
        assertEquals(3, full.getDouble("speed"), 1e-9);
        assertEquals(5, full.getDouble("accuracy"), 1e-9);
        assertFalse(full.has("mock"));

        advance(3);
        // A bare GPS fix with no heading, speed or accuracy, marked mock and sent through the
        // LocationManager shadow. Fields the fix lacks are left out of the body, and mock appears
        // only when it is set.
        Location bare = new Location(LocationManager.GPS_PROVIDER);
        bare.setLatitude(-6.3);
        bare.setLongitude(106.9);
        bare.setMock(true);
        bare.setTime(System.currentTimeMillis());
        bare.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(host.app.getSystemService(LocationManager.class)).simulateLocation(bare);
        await(() -> sent("/drivers/me/location").size() == 2);
        JSONObject mock = body("/drivers/me/location", 1);
        assertFalse(mock.has("heading") || mock.has("speed") || mock.has("accuracy"));
        assertTrue(mock.getBoolean("mock"));
    }

    @Test
    public void blankTokenDropsFixAndStalledUpdatesAreRequestedAgain() {
        AlfaGoForegroundService service = driver();
        long first = service.locationRequestTime;
        // With a fix at 16 s, the location request is not renewed by 24 s. By 40 s, 24 s after
        // that fix with none newer, updates have been requested again.
        advance(16);
        host.location(-6.2, 106.8, 5F, null, null);
        advance(8);
        assertEquals(first, service.locationRequestTime);
        advance(16);
        assertTrue(service.locationRequestTime > first);

        int uploads = sent("/drivers/me/location").size();
        // With a token that is only whitespace, running the task directly drops the pending fix
        // and uploads nothing.
        service.accessToken = " ";
        service.pendingLocation = new Location(LocationManager.GPS_PROVIDER);
        service.locationPending = true;
        new ServiceTask(service, 5).run();
        assertFalse(service.locationPending);
        assertNull(service.pendingLocation);
        assertEquals(uploads, sent("/drivers/me/location").size());
    }

    @Test
    public void offeredOrderAlertsOnceUntilItLeaves() {
        // Overlay permission is granted and the app is sent home, so the offer is shown natively
        // with an overlay instead of going to the app in the foreground.
        ShadowSettings.setCanDrawOverlays(true);
        driver();
        host.home();
        int order = backend.offerOrder(T, "food", "Ambil di pintu");
        nextPoll(() -> posted(2201) != null);
        Notification alert = posted(2201);
        assertEquals("alfago_driver_food_orders_custom_v1", alert.getChannelId());
        assertEquals("Order baru AlfaFood", text(alert, Notification.EXTRA_TITLE));
        assertEquals("Ambil di pintu", text(alert, Notification.EXTRA_TEXT));
        assertNotNull(alert.fullScreenIntent);
        assertNotNull(AlfaGoForegroundService.ORDER_OVERLAY);
        assertTrue(AlfaGoForegroundService.orderSoundPlayer.isPlaying());
        assertArrayEquals(new long[]{0L, 700L, 300L, 700L, 300L, 700L},
                shadowOf(AlfaGoForegroundService.Companion.vibrator(host.app)).getPattern());

        // A further poll that still returns the same offer must not repost: assertSame checks that
        // the very same Notification object is still shown.
        nextPoll();
        assertSame(alert, posted(2201));

        // Once the backend cancels the order, the next poll removes the notification and the
        // overlay and stops the sound.
        backend.setOrderStatus(order, "cancelled");
        nextPoll(() -> posted(2201) == null);
        assertNull(AlfaGoForegroundService.ORDER_OVERLAY);
        assertFalse(AlfaGoForegroundService.orderSoundActive);

        // Without overlay permission, a car order uses the general driver channel and shows no
        // overlay.
        ShadowSettings.setCanDrawOverlays(false);
        backend.offerOrder(T, "car", null);
        nextPoll(() -> posted(2201) != null);
        assertEquals("alfago_driver_orders_v3", posted(2201).getChannelId());
        assertNull(AlfaGoForegroundService.ORDER_OVERLAY);
    }

    @Test
    public void pollOrdersNowPollsAtOnceWithItsSource() {
        // With no service running, pollOrdersNow still replies but starts nothing.
        host.call("background_status", "pollOrdersNow", Map.of("source", "fcm"));
        assertNull(host.service());

        driver();
        await(() -> sent("/drivers/me/heartbeat").size() == 1 && sent("/orders").size() == 1);
        host.call("background_status", "pollOrdersNow", Map.of("source", "fcm"));
        // A poll with source fcm also brings a second heartbeat and passes fcm in the
        // X-AlfaGo-Fetch-Source header.
        await(() -> sent("/orders").size() == 2 && sent("/drivers/me/heartbeat").size() == 2);
        assertEquals("fcm", sent("/orders").get(1).headers().get("X-AlfaGo-Fetch-Source"));
        host.call("background_status", "pollOrdersNow", Map.of("source", "push"));
        await(() -> sent("/orders").size() == 3);
        // A source other than fcm, here push, is sent as polling.
        assertEquals("polling", sent("/orders").get(2).headers().get("X-AlfaGo-Fetch-Source"));
    }

    @Test
    public void incomingCallRingsUntilDeclinedOrEnded() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        driver();
        host.home();
        String callId = backend.startCall(T, 77, "Budi");
        nextPoll(() -> posted(5501) != null);
        Notification call = posted(5501);
        assertEquals("alfago_order_calls_v4", call.getChannelId());
        assertEquals("Budi sedang menelepon untuk order aktif.", text(call, Notification.EXTRA_TEXT));
        assertEquals("Tolak", call.actions[0].title);
        assertNotNull(AlfaGoForegroundService.callOverlayView);

        // Tapping the first action sends call-reject with the call's id, and the notification and
        // overlay go away.
        host.tap(5501, 0);
        await(() -> sent("/orders/77/call-reject").size() == 1);
        assertEquals(200, sent("/orders/77/call-reject").get(0).status());
        assertEquals(callId, body("/orders/77/call-reject", 0).getString("callId"));
        assertNull(posted(5501));
        assertNull(AlfaGoForegroundService.callOverlayView);

        // A second reject broadcast after the call is gone sends nothing more: exactly one
        // call-reject across all orders.
        host.broadcast(new Intent("com.alrovo.alfago.REJECT_ORDER_CALL").setClass(host.app, AlfaGoCallActionReceiver.class));
        sleep(300);
        assertEquals(1, backend.requests().stream().filter(r -> r.path().endsWith("/call-reject")).count());

        backend.startCall(T, 78, "Sari");
        nextPoll(() -> posted(5501) != null && AlfaGoForegroundService.callOverlayView != null);
        // A call that ends on the backend is removed on the next poll, together with its overlay.
        backend.endCall(T);
        nextPoll(() -> posted(5501) == null);
        assertNull(AlfaGoForegroundService.callOverlayView);
    }

    @Test
    public void callInTheForegroundGoesToTheApp() {
        // The app is left in the foreground, so the call is sent to Dart as a deep link and no
        // call notification is posted.
        driver();
        String callId = backend.startCall(T, 77, "Budi");
        nextPoll(() -> !host.dart.receivedFromPlatform(Host.PREFIX + "deep_link").isEmpty());
        assertNull(posted(5501));
        String link = String.valueOf(host.dart.receivedFromPlatform(Host.PREFIX + "deep_link").get(0).arguments);
        assertTrue(link, link.startsWith("alfago://order-call?action=incoming&orderId=77&callId=" + callId));
    }

    @Test
    public void heartbeatIsThrottledAndFollowsConnectivity() throws Exception {
        AlfaGoForegroundService service = driver();
        await(() -> sent("/drivers/me/heartbeat").size() == 1);
        assertTrue(body("/drivers/me/heartbeat", 0).getBoolean("online"));
        // A heartbeat requested 2 s after the first is still not sent 2 s later. One requested at
        // about 6 s is sent, and 30 s more brings a third without any request.
        advance(2);
        service.requestHeartbeat();
        advance(2);
        sleep(300);
        assertEquals(1, sent("/drivers/me/heartbeat").size());
        advance(2);
        service.requestHeartbeat();
        await(() -> sent("/drivers/me/heartbeat").size() == 2);
        advance(30);
        await(() -> sent("/drivers/me/heartbeat").size() == 3);

        // Losing the network marks the connection unavailable; when it comes back, a heartbeat is
        // sent without waiting for the timer.
        host.network(false);
        assertFalse(service.connectionAvailable);
        advance(6);
        host.network(true);
        await(() -> sent("/drivers/me/heartbeat").size() == 4);
        assertTrue(service.connectionAvailable);
    }
}
