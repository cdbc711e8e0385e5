/*
 * Robolectric tests that run the app's background work end to end: a status service is started
 * through the background_status channel, the host moves the app home or back to the front, and the
 * backend object logs every HTTP request the service makes. Assertions read posted notifications
 * by id from the shadow NotificationManager, overlay windows from the shadow WindowManager, and
 * request paths, bodies, headers and statuses from the backend's log. Virtual time on the main
 * looper makes the pollers fire, await retries a condition until it holds or the host's limit runs
 * out, and tearDown fails the test if the host recorded a crash.
 */
package com.alrovo.alfago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import backend.AlfaGoBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import start.Host;

/** The customer's and all roles' jobs, run through MainActivity, the service and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.KeyguardShadow.class)
public class CustomerAndOverlayJobsTest {
    private Host host;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        host = new Host().start();
        notifications = host.app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        host.stop();
        // The crash check comes after stop, so a crash recorded during shutdown also fails the
        // test.
        assertNull(host.crash);
    }

    /** Starts the status service through background_status for a user of the role, whose token is the role's name. */
    private AlfaGoForegroundService start(String role, boolean online) {
        // The role is both user name and token, which is why responses below carry the header
        // Bearer plus the role name.
        host.backend.registerUser(role, role);
        host.call("background_status", "startStatusService",
                Map.of("role", role, "online", online, "accessToken", role, "apiBaseUrl", host.backend.apiBaseUrl()));
        // Returns the running service, so tests can read and set its fields directly.
        return host.service();
    }

    private Notification shown(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    private boolean await(BooleanSupplier done) {
        // True once the condition holds within the host's limit of 6, false if the limit runs out
        // first.
        return host.await(done, 6);
    }

    private List<AlfaGoBackend.Request> requests(String path) {
        List<AlfaGoBackend.Request> found = new ArrayList<>();
        for (AlfaGoBackend.Request request : host.backend.requests()) {
            if (request.path().matches(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private Intent respond(int orderId, int requestId, boolean approved) {
        // Naming the receiver class sends the broadcast straight to it; each test adds its own
        // token or API extras.
        return new Intent("com.alrovo.alfago.RESPOND_RADIUS_APPROVAL").setClass(host.app, AlfaGoCallActionReceiver.class)
                .putExtra("orderId", orderId).putExtra("requestId", requestId).putExtra("approved", approved);
    }

    private void idle(int seconds) {
        // Virtual time passes first, so scheduled poll rounds fire, and then the host lets the
        // work they started finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.settle();
    }

    /** One RoleTaskPoller round (2 s) whose request to path reached the backend, and its result handled. */
    private void poll(String path) {
        // The count is taken before idling, so only a request made in this round satisfies the
        // wait, and the short wait after it gives the response time to be handled.
        int before = requests(path).size();
        idle(2);
        assertTrue(await(() -> requests(path).size() > before));
        host.waitFor(0.3);
    }

    /** The windows drawn over other apps. */
    private List<View> overlays() {
        List<View> found = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows count, so the activity's own windows are left
            // out.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(view);
            }
        }
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the event is recycled after dispatch
        // because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Budi calls a customer who is in the background; the call's notification shows and is dismissed. */
    private void callRingsInBackgroundAndIsDismissed() {
        start("customer", false);
        host.home();
        // The call is started while the app is home, so the service raises the call notification
        // with id 5501; it is then cancelled by hand, leaving callers to test what brings it back.
        host.backend.startCall("customer", 42, "Budi");
        idle(2);
        assertTrue(await(() -> shown(5501) != null));
        notifications.cancel(5501);
    }

    @Test
    public void radiusApprovalNotifiesCustomerAndActionResponds() {
        start("customer", false);
        host.home();
        // The returned request id becomes part of the respond path checked below.
        int request = host.backend.requestRadiusApproval("customer", 42, "Konfirmasi", "Driver sudah di lokasi");
        idle(2);
        assertTrue(await(() -> shown(6601) != null));
        Notification alert = shown(6601);
        assertEquals("Tidak Setuju", alert.actions[0].title.toString());
        assertEquals("Setuju, Lanjutkan", alert.actions[1].title.toString());
        // Only action 1 carries approved true; action 0, tapped below, sends false, as the request
        // body shows.
        assertTrue(shadowOf(alert.actions[1].actionIntent).getSavedIntent().getBooleanExtra("approved", false));

        // Tapping action 0 sends the respond request, and once the backend answers 200 the
        // notification with id 6601 is removed.
        host.tap(6601, 0);
        String path = "/orders/42/radius-approval/" + request + "/respond";
        assertTrue(await(() -> !requests(path).isEmpty()));
        AlfaGoBackend.Request response = requests(path).get(0);
        assertEquals("{\"approved\":false}", response.body());
        assertEquals(200, response.status());
        assertNull(shown(6601));
    }

    @Test
    public void radiusResponseUsesStoredTokenAndApiAndNeedsBothIds() {
        start("customer", false);
        int request = host.backend.requestRadiusApproval("customer", 42, "", "");
        // No token in the intent: the stored token goes to the stored API, not to the intent's.
        host.broadcast(respond(42, request, true).putExtra("apiBaseUrl", "http://127.0.0.1:9/api/v1"));
        String path = "/orders/42/radius-approval/" + request + "/respond";
        assertTrue(await(() -> !requests(path).isEmpty()));
        // The request reaching the backend, rather than the intent's own base URL, shows that the
        // API stored at service start was used.
        AlfaGoBackend.Request response = requests(path).get(0);
        assertEquals("{\"approved\":true}", response.body());
        assertEquals("Bearer customer", response.headers().get("Authorization"));

        // An order id of 0, and then a request id of 0, are each refused before any request is
        // sent, even though the intent carries a token.
        host.broadcast(respond(0, request, false).putExtra("accessToken", "customer"));
        host.broadcast(respond(42, 0, false).putExtra("accessToken", "customer"));
        host.waitFor(0.5);
        // Only the first, complete response reached the backend.
        assertEquals(1, requests(".*/radius-approval/.*").size());
    }

    @Test
    public void radiusApprovalPolledOnlyInBackgroundShownOnceAndClearedWhenItLeaves() {
        start("customer", false);
        int first = host.backend.requestRadiusApproval("customer", 42, "", "");
        poll("/orders/calls/incoming");
        // In the foreground a round asks for incoming calls but sends no /notifications request,
        // so the pending approval is not shown yet.
        assertTrue(requests("/notifications").isEmpty());

        // Going home starts the background polling that raises the approval as id 6601.
        host.home();
        idle(2);
        assertTrue(await(() -> shown(6601) != null));
        // Once the backend withdraws the approval, the next round removes the notification.
        host.backend.cancelRadiusApproval("customer", first);
        idle(2);
        assertTrue(await(() -> shown(6601) == null));

        host.backend.requestRadiusApproval("customer", 43, "", "");
        idle(2);
        assertTrue(await(() -> shown(6601) != null));
        // After a manual dismissal, another /notifications round does not post the same approval
        // again.
        notifications.cancel(6601);
        poll("/notifications");
        assertNull(shown(6601));
    }

    @Test
    public void pendingCallShownAgainOnUnlockInBackground() {
        callRingsInBackgroundAndIsDismissed();

        // Unlocking while the app is still in the background and the call is still pending posts
        // the call notification again, with the caller's text.
        host.broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("Budi sedang menelepon untuk order aktif.", shown(5501).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pendingCallNotShownAgainInForegroundOrOnceEnded() {
        callRingsInBackgroundAndIsDismissed();
        host.open();
        // Back in the foreground, screen-on does not re-post the pending call.
        host.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shown(5501));

        host.home();
        // Once a poll round sees the call ended, screen-on no longer re-posts it, even in the
        // background.
        host.backend.endCall("customer");
        poll("/orders/calls/incoming");
        host.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shown(5501));
    }

    @Test
    public void chatMessageInBackgroundRaisesChatNotification() {
        start("driver", false);
        host.home();
        host.backend.postChatMessage("driver", 7, "customer", "Budi", "Halo, saya di depan");
        // Ten seconds of virtual time covers at least one chat poll round.
        idle(10);
        assertTrue(await(() -> shown(3301) != null));
        Notification chat = shown(3301);
        // The chat notification uses its own channel id, separate from the other notifications.
        assertEquals("alfago_chat_messages_default_v3", chat.getChannelId());
        assertEquals("Chat dari Budi", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Halo, saya di depan", chat.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void chatPollSkipsForegroundOwnMessagesInFlightFetchAndPollsWithin10s() {
        AlfaGoForegroundService service = start("driver", false);
        String history = "/orders/chats/history";
        idle(10);
        // While the app is in the foreground no chat history request is made, even across ten
        // seconds.
        assertTrue(requests(history).isEmpty());

        host.home();
        // A message sent from the driver's own role is fetched but raises no chat notification.
        host.backend.postChatMessage("driver", 7, "driver", "Saya", "Pesan sendiri");
        idle(10);
        // Waiting for chatHistoryFetching to fall back to false makes sure the fetch has fully
        // finished before the next step.
        assertTrue(await(() -> requests(history).size() == 1 && !service.chatHistoryFetching));
        assertNull(shown(3301));

        // With a fetch marked as in flight, the poller skips its rounds, so this idle adds no
        // request.
        service.chatHistoryFetching = true;
        idle(10);
        service.chatHistoryFetching = false;
        // The last poll time is set five seconds ahead, so ten seconds later only five have passed
        // since it and the poller still counts itself as recent; the history count stays at one.
        service.lastChatHistoryPollAt = SystemClock.elapsedRealtime() + 5000;
        idle(10);
        host.waitFor(0.3);
        assertEquals(1, requests(history).size());
    }

    @Test
    public void overlayShownInBackgroundDraggedAndTapOpensApp() {
        ShadowSettings.setCanDrawOverlays(true);
        AlfaGoForegroundService service = start("driver", true);
        // No overlay is shown while the app is in front, even with the permission granted.
        assertTrue(overlays().isEmpty());
        host.home();
        FrameLayout overlay = service.overlayLayout;
        // Once the app is home, the service's overlayLayout is the only overlay window.
        assertEquals(List.of(overlay), overlays());

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // Dragging from (100,100) to (40,300) moves the window by +60 in x and +200 in y: x moves
        // opposite to the finger's horizontal motion and y follows it.
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
        touch(overlay, MotionEvent.ACTION_MOVE, 40, 300);
        touch(overlay, MotionEvent.ACTION_UP, 40, 300);
        host.settle();
        assertEquals(x + 60, params.x);
        assertEquals(y + 200, params.y);
        // A drag does not count as a tap, so the app stays in the background.
        assertFalse(AlfaGoForegroundService.appForeground);

        // A down and up at the same point counts as a tap: it brings the app to the foreground and
        // removes the overlay.
        touch(overlay, MotionEvent.ACTION_DOWN, 40, 300);
        touch(overlay, MotionEvent.ACTION_UP, 40, 300);
        host.settle();
        assertTrue(AlfaGoForegroundService.appForeground);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void overlayShowsUnreadCountAndRoleIconChangeRefreshesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        AlfaGoForegroundService service = start("driver", true);
        host.home();
        host.call("background_status", "setOverlayChatUnreadCount", Map.of("count", 3));
        // Child 1 of the overlay is the unread badge and child 0 the role icon.
        TextView badge = (TextView) service.overlayLayout.getChildAt(1);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        host.call("background_status", "setOverlayChatUnreadCount", Map.of("count", 120));
        // Counts above 99 are capped in the text, so 120 shows as 99+.
        assertEquals("99+", badge.getText().toString());
        host.call("background_status", "setOverlayChatUnreadCount", Map.of("count", 0));
        // A count of zero hides the badge as GONE, not INVISIBLE.
        assertEquals(View.GONE, badge.getVisibility());

        // Mapping driver_ride to ride_night swaps both the overlay icon and the small icon of the
        // status notification with id 1101.
        host.call("background_status", "syncRoleIcons", Map.of("icons", Map.of("driver_ride", "ride_night")));
        ImageView icon = (ImageView) service.overlayLayout.getChildAt(0);
        assertEquals(R.drawable.role_ride_night_overlay, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.role_ride_night_notification, shown(1101).getSmallIcon().getResId());
    }

    @Test
    public void overlayOnlyForDriversAndRestaurantsWithPermission() {
        start("driver", true);
        host.home();
        // A driver without overlay permission gets no overlay window.
        assertTrue(overlays().isEmpty());

        host.open();
        ShadowSettings.setCanDrawOverlays(true);
        start("customer", false);
        host.home();
        // A customer gets no overlay even with the permission granted.
        assertTrue(overlays().isEmpty());
    }
}
