/*
 * Robolectric tests for how the app handles launches and the Dart method channels
 * background_status and deep_link. The tests cover links and extras given to MainActivity, the
 * launcher alias picked for each role, notifications, settings screens, the sound picker and
 * starting the status service. Most tests call start() to bring up a Host, send method calls the
 * way Dart would through host.dart, and read the results back through Android shadows. tearDown
 * stops the host and fails the test if the host recorded a crash. RefusingContext lets a test make
 * service starts throw.
 */
package com.alrovo.alfago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.WindowManager;
import android.widget.FrameLayout;

import backend.AlfaGoBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.DartReply;
import messaging.Messenger;

import methods.MethodCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.KeyguardShadow.class, LaunchAndStatusChannelTest.RefusingContext.class})
public class LaunchAndStatusChannelTest {
    private Host host;

    @After
    public void tearDown() {
        // refusal is static, so it is reset before anything else, or it would make service starts
        // fail in the next test.
        RefusingContext.refusal = null;
        // host stays null in a test that builds the activity itself without start().
        if (host != null) {
            host.stop();
            assertNull(host.crash);
        }
    }

    private void start() {
        host = new Host().start();
    }

    private DartReply send(String channel, String method, Object args) {
        // Returns the raw reply, so callers can inspect errorCode or a reply that arrives later.
        return host.dart.sendFromDart(Host.PREFIX + channel, method, args);
    }

    private Object ok(String channel, String method, Object args) {
        DartReply reply = send(channel, method, args);
        // Passes only on a reply that was given, implemented and free of errors; the failure
        // message carries the method and the whole reply.
        assertTrue(method + ": " + reply, reply.replied && !reply.notImplemented && reply.errorCode == null);
        return reply.value;
    }

    private Object status(String method, Object args) {
        return ok("background_status", method, args);
    }

    private Intent started() {
        // Each call takes the next started activity off the queue, so a null result proves nothing
        // more was started.
        return shadowOf(host.app).getNextStartedActivity();
    }

    /** The one launcher entry the device shows for the app. */
    private static String launcherAlias(Context context) {
        // Asks the package manager which activities of this package answer a launcher intent.
        // Exactly one must be enabled, and its class name is returned without the package prefix:
        // for package p and activity p.X the result is X.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> shown = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, shown.size());
        return shown.get(0).activityInfo.name.substring(context.getPackageName().length() + 1);
    }

    /** A link sent as the system sends it: an implicit VIEW intent that the manifest's filters route. */
    private void open(String link) {
        host.app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
    }

    private List<String> shownTags() {
        List<String> tags = new ArrayList<>();
        for (StatusBarNotification shown : host.app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            // Each active notification becomes "id:tag", so broadcasts that share an id can be
            // told apart by tag.
            tags.add(shown.getId() + ":" + shown.getTag());
        }
        return tags;
    }

    private Notification shown(int id) {
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private Map<String, Object> driver(boolean car) {
        // The user "driver" is registered and its name doubles as the access token. car flips
        // between ride and car orders, so the two maps are different settings for the service.
        host.backend.registerUser("driver", "driver");
        return Map.of("role", "driver", "online", true, "acceptsRideOrders", !car, "acceptsCarOrders", car,
                "accessToken", "driver", "apiBaseUrl", host.backend.apiBaseUrl());
    }

    @Test
    public void launchAppliesRoleWritesReceiptOnceHoldsLinkAndWakes() {
        Application app = RuntimeEnvironment.getApplication();
        // A stored launcher role written before the activity exists must be applied during launch.
        app.getSharedPreferences("alfago_native", 0).edit().putString("launcher_role", "driver_car").commit();
        String link = "https://app.example/resto/warung-sate-r2b";
        // The receipt ids come in as strings ("42", "7") but are stored as numbers in the JSON,
        // under a key made of user id, notification id and event.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("wakeForOrder", true)
                .putExtra("alfagoReceiptNotificationId", "42").putExtra("alfagoReceiptUserId", "7");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();

        assertEquals("RoleIcon_driver_car_car", launcherAlias(app));
        SharedPreferences flutter = app.getSharedPreferences("FlutterSharedPreferences", 0);
        String key = "flutter.alfago.notification.receipt.7.42.opened";
        assertEquals("{\"id\":42,\"userId\":7,\"event\":\"opened\"}", flutter.getString(key, null));
        // The receipt is removed and the same intent is delivered again; it must not be written
        // twice.
        flutter.edit().remove(key).commit();
        controller.newIntent(activity.getIntent());
        assertFalse(flutter.contains(key));
        // wakeForOrder turns on showing over the lock screen and turning the screen on.
        assertTrue(shadowOf(activity).getShowWhenLocked() && shadowOf(activity).getTurnScreenOn());

        // The launch link is both pushed to Dart as onDeepLink and held as the initial link until
        // Dart clears it.
        Messenger dart = activity.getFlutterEngine().executor.messenger;
        assertEquals("onDeepLink", dart.receivedFromPlatform(Host.PREFIX + "deep_link").get(0).method);
        assertEquals(link, dart.receivedFromPlatform(Host.PREFIX + "deep_link").get(0).arguments);
        assertEquals(link, dart.sendFromDart(Host.PREFIX + "deep_link", "getInitialDeepLink", null).value);
        dart.sendFromDart(Host.PREFIX + "deep_link", "clearInitialDeepLink", null);
        assertNull(dart.sendFromDart(Host.PREFIX + "deep_link", "getInitialDeepLink", null).value);
    }

    @Test
    public void otherLinksAreIgnoredAndNotificationLinksCancelTheirBroadcast() throws Exception {
        start();
        // Only a wake-up for an order shows over the lock screen, not every launch.
        int lockScreenFlags = ActivityInfo.FLAG_SHOW_WHEN_LOCKED | ActivityInfo.FLAG_TURN_SCREEN_ON;
        // Reads the manifest's own flags, so showing over the lock screen can only come from code
        // at runtime.
        assertEquals(0, host.app.getPackageManager().getActivityInfo(host.activity.get().getComponentName(), 0).flags & lockScreenFlags);
        // Both broadcasts share id 4401 and carry the tag alfago_broadcast_ plus their
        // notificationId, so each can be cancelled on its own.
        status("showGeneralNotification", Map.of("title", "Promo", "message", "A", "openUrl", "alfago://food?notificationId=5"));
        status("showGeneralNotification", Map.of("title", "Info", "message", "B", "openUrl", "alfago://notification?notificationId=6"));
        assertTrue(shownTags().containsAll(List.of("4401:alfago_broadcast_5", "4401:alfago_broadcast_6")));

        String verify = "https://app.example/users/email/verify?token=t";
        open(verify);
        // Each link differs from an accepted restaurant link in host, letter case, slug or a
        // trailing slash; none of them replaces the held verify link.
        for (String other : new String[]{"https://other.example/resto/warung-r1", "https://app.example/resto/Warung-r1",
                "https://app.example/resto/warung-sate-r0b", "https://app.example/resto/warung-r1/"}) {
            open(other);
        }
        assertEquals(verify, ok("deep_link", "getInitialDeepLink", null));

        // Opening a notification link cancels only the broadcast with that notificationId, and the
        // last accepted link becomes the initial link.
        open("alfago://food?notificationId=5");
        assertFalse(shownTags().contains("4401:alfago_broadcast_5"));
        assertTrue(shownTags().contains("4401:alfago_broadcast_6"));
        open("alfago://notification?notificationId=6");
        assertFalse(shownTags().contains("4401:alfago_broadcast_6"));
        assertEquals("alfago://notification?notificationId=6", ok("deep_link", "getInitialDeepLink", null));
    }

    @Test
    public void shareRestaurantOpensChooserOrRejects() {
        start();
        // The name is trimmed before it goes into the subject and text; the chooser wraps the
        // share intent, which is read back from EXTRA_INTENT.
        assertNull(ok("deep_link", "shareRestaurant", Map.of("restaurantId", 1234, "name", " Warung Sate ", "shareCode", "warung-sate-rya")));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Warung Sate di AlfaFood", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Yuk, lihat menu Warung Sate di AlfaFood!\nhttps://share.example/resto/warung-sate-rya",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // An id of 0 and a share code that is not accepted are reported as errors, and nothing is
        // started.
        assertEquals("invalid_restaurant", send("deep_link", "shareRestaurant", Map.of("restaurantId", 0, "shareCode", "warung-sate-rya")).errorCode);
        assertEquals("invalid_restaurant_link", send("deep_link", "shareRestaurant", Map.of("restaurantId", 1234, "shareCode", "warung-sate-r1")).errorCode);
        assertNull(started());
    }

    @Test
    public void statusServiceStartsWithLauncherRolePromptsOnceAndStops() {
        start();
        Map<String, Object> car = driver(true);
        // The first start of a car driver opens the overlay permission screen and switches the
        // launcher alias to the car driver role.
        status("startStatusService", car);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", started().getAction());
        host.settle();
        assertEquals("RoleIcon_driver_car_car", launcherAlias(host.app));
        assertTrue(AlfaGoForegroundService.serviceRunning);
        assertNotNull(host.service());

        // A start with other settings prompts for full-screen intents; after that, starting with
        // the car settings again prompts for nothing.
        status("startStatusService", driver(false));
        assertEquals("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", started().getAction());
        status("startStatusService", car);
        assertNull(started());
        host.settle();

        // Stopping must remove the service and clear the running flag.
        status("stopStatusService", null);
        host.settle();
        assertNull(host.service());
        assertFalse(AlfaGoForegroundService.serviceRunning);
    }

    @Test
    public void statusServiceStartRefusalsAreReported() {
        start();
        RefusingContext.refusal = new SecurityException("denied");
        // A SecurityException from the start is reported as STATUS_SERVICE_SECURITY.
        assertEquals("STATUS_SERVICE_SECURITY", send("background_status", "startStatusService", driver(false)).errorCode);
        RefusingContext.refusal = new IllegalStateException("background");
        // An IllegalStateException, even for a customer start, is reported as
        // STATUS_SERVICE_STATE.
        assertEquals("STATUS_SERVICE_STATE", send("background_status", "startStatusService", Map.of("role", "customer")).errorCode);
    }

    @Test
    public void serviceUpdatesReachOnlyARunningService() {
        start();
        Object[][] updates = {{"setRealtimeConnected", Map.of("connected", true)}, {"pollOrdersNow", Map.of("source", "fcm")},
                {"setOverlayVisible", Map.of("visible", true)}, {"setOverlayChatUnreadCount", Map.of("count", 3)}};
        // With no service running, each update still replies successfully but starts no service.
        for (Object[] update : updates) {
            status((String) update[0], update[1]);
            assertNull(shadowOf(host.app).getNextStartedService());
        }
        host.call("background_status", "startStatusService", driver(false));
        for (Object[] update : updates) {
            status((String) update[0], update[1]);
            host.settle();
        }
        AlfaGoForegroundService service = host.service();
        // Once the service runs, the same updates reach its fields.
        assertTrue(service.realtimeConnected && service.overlayVisible);
        assertEquals(3, service.overlayChatUnreadCount);
        boolean polled = false;
        // The fcm poll happens off the call, so the backend is checked up to 50 times, 0.1 s apart
        // (about 5 s), for an /orders request whose source header is fcm.
        for (int i = 0; i < 50 && !polled; i++) {
            host.waitFor(0.1);
            for (AlfaGoBackend.Request request : host.backend.requests()) {
                polled |= request.path().equals("/orders") && "fcm".equals(request.headers().get("X-AlfaGo-Fetch-Source"));
            }
        }
        assertTrue(polled);
    }

    @Test
    public void settingsCallsStoreAndApplyWhatTheyAreGiven() {
        start();
        MainActivity activity = host.activity.get();
        status("setKeepScreenOn", Map.of("enabled", true));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // An empty map clears the keep-screen-on flag, so a missing enabled counts as false.
        status("setKeepScreenOn", Map.of());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        status("setLauncherRole", Map.of("role", "restaurant"));
        assertEquals("RoleIcon_restaurant_restaurant", launcherAlias(host.app));
        // A known icon name changes the alias suffix for restaurant; the unknown name given for
        // driver_ride is not stored.
        status("syncRoleIcons", Map.of("icons", Map.of("restaurant", "restaurant_rose", "driver_ride", "no_such_icon")));
        assertEquals("RoleIcon_restaurant_restaurant_rose", launcherAlias(host.app));
        assertFalse(activity.getSharedPreferences("alfago_native", 0).contains("role_icon_driver_ride"));

        // The channel is created with the given name and sound.
        status("configureOrderNotificationChannel", Map.of("channelId", "alfago_orders_x", "channelName", "Pesanan X", "soundUri", "content://media/1"));
        NotificationChannel channel = host.app.getSystemService(NotificationManager.class).getNotificationChannel("alfago_orders_x");
        assertEquals("Pesanan X", channel.getName());
        assertEquals(Uri.parse("content://media/1"), channel.getSound());
        // An id like orders is rejected while alfago_orders_x is accepted, and a sound URI that is
        // only blank is rejected.
        assertEquals("INVALID_CHANNEL_ID", send("background_status", "configureOrderNotificationChannel", Map.of("channelId", "orders", "soundUri", "content://media/1")).errorCode);
        assertEquals("INVALID_SOUND_URI", send("background_status", "configureOrderNotificationChannel", Map.of("channelId", "alfago_orders_y", "soundUri", " ")).errorCode);

        // The role "Restaurant" is matched regardless of case and the URI is trimmed.
        status("setOrderAlertSoundPreferences", Map.of("role", "Restaurant", "customEnabled", true, "restaurantSoundUri", " content://media/2 ", "restaurantMaxVolume", false));
        status("setOrderAlertSoundPreferences", Map.of("role", "driver", "rideSoundUri", "content://media/3"));
        // The second call, for a driver with no customEnabled, stores custom_driver false and
        // empty strings for the sounds it was not given. The restaurant keys from the first call
        // remain, so one role's call does not clear the other's.
        Map<String, ?> sounds = activity.getSharedPreferences("alfago_order_sound_preferences", 0).getAll();
        assertEquals(Map.of("custom_restaurant", true, "restaurant_uri", "content://media/2", "restaurant_max_volume", false,
                "custom_driver", false, "driver_ride_uri", "content://media/3", "driver_food_uri", "", "driver_car_uri", "",
                "driver_send_uri", ""), new HashMap<>(sounds));
    }

    @Test
    public void alertsArePostedAndCancelled() {
        start();
        status("playIncomingOrderAlert", Map.of("title", "Order baru", "message", "Jemput di Monas", "note", "Bawa helm"));
        assertEquals("Jemput di Monas", shown(2201).extras.getString(Notification.EXTRA_TEXT));
        // The big text is the message and the note joined by a newline, while the plain text is
        // the message alone.
        assertEquals("Jemput di Monas\nBawa helm", shown(2201).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        status("cancelIncomingOrderAlert", null);
        assertNull(shown(2201));
        status("playChatMessageAlert", Map.of("title", "Budi", "message", "Halo"));
        assertEquals("alfago_chat_messages_default_v3", shown(3301).getChannelId());
        assertEquals("Halo", shown(3301).extras.getString(Notification.EXTRA_TEXT));
        // The call notification is posted straight to the manager, so cancelIncomingCallAlert is
        // shown to remove id 5501 whoever posted it.
        host.app.getSystemService(NotificationManager.class).notify(5501,
                new Notification.Builder(host.app, "alfago_order_calls_v4").setSmallIcon(R.drawable.role_alfago_notification).build());
        status("cancelIncomingCallAlert", null);
        assertNull(shown(5501));
    }

    @Test
    public void ongoingCallNotificationKeepsItsStartAndItsEndButtonReachesDart() {
        start();
        Map<String, Object> call = Map.of("title", "Budi", "orderId", 9, "callId", "c1");
        status("showOngoingOrderCallNotification", call);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The same call repeated after 5 s of fake time keeps its first start: its age is between
        // 5 and 6 s. A new callId resets the start.
        status("showOngoingOrderCallNotification", call);
        long running = System.currentTimeMillis() - shown(5502).when;
        assertTrue(running >= 5000 && running < 6000);
        status("showOngoingOrderCallNotification", Map.of("orderId", 9, "callId", "c2"));
        assertTrue(System.currentTimeMillis() - shown(5502).when < 1000);

        FrameLayout parent = new FrameLayout(host.activity.get());
        // The custom content view is inflated so its end button can be clicked. The click cancels
        // the notification and sends Dart an end link carrying the current order and call ids, c2.
        shown(5502).contentView.apply(host.activity.get(), parent).findViewById(R.id.endCallButton).performClick();
        host.settle();
        assertNull(shown(5502));
        List<MethodCall> toDart = host.dart.receivedFromPlatform(Host.PREFIX + "deep_link");
        assertEquals("alfago://order-call?action=end&orderId=9&callId=c2", toDart.get(toDart.size() - 1).arguments);

        status("showOngoingOrderCallNotification", call);
        status("cancelOngoingOrderCallNotification", null);
        assertNull(shown(5502));
    }

    @Test
    public void settingsScreensAndPermissionStatuses() {
        start();
        String pkg = "package:" + host.app.getPackageName();
        status("openOverlaySettings", null);
        assertEquals(pkg, started().getDataString());
        // By default the overlay is not granted and the driver's display check reports false.
        assertEquals(false, status("isOverlayPermissionGranted", null));
        assertEquals(false, status("isIncomingOrderDisplayPermissionGranted", Map.of("role", "driver")));
        status("openIncomingOrderDisplaySettings", Map.of("role", "driver"));
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", started().getAction());
        Map<?, ?> driver = (Map<?, ?>) status("getAppPermissionStatuses", Map.of("role", "driver"));
        // For a driver, overlay, background and battery optimization read false, while location
        // reads true.
        assertEquals(List.of(false, false, false), List.of(driver.get("overlay"), driver.get("background"), driver.get("batteryOptimization")));
        assertEquals(true, driver.get("location"));

        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, status("isOverlayPermissionGranted", null));
        assertEquals(true, status("isIncomingOrderDisplayPermissionGranted", Map.of("role", "driver")));
        // Once overlays are allowed, both checks turn true; a customer's battery optimization
        // status is reported true.
        assertEquals(true, ((Map<?, ?>) status("getAppPermissionStatuses", Map.of("role", "customer"))).get("batteryOptimization"));

        // Each row gives the permission, the role and the settings action expected. Overlay for a
        // customer goes to notification settings, and an unknown permission falls back to app
        // details.
        String[][] screens = {{"notifications", "driver", "android.settings.APP_NOTIFICATION_SETTINGS"},
                {"fullScreen", "driver", "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT"},
                {"overlay", "driver", "android.settings.action.MANAGE_OVERLAY_PERMISSION"},
                {"overlay", "customer", "android.settings.APP_NOTIFICATION_SETTINGS"},
                {"background", "driver", "android.settings.APPLICATION_DETAILS_SETTINGS"},
                {"batteryOptimization", "driver", "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"},
                {"batteryOptimization", "customer", "android.settings.APPLICATION_DETAILS_SETTINGS"},
                {"bluetooth", "driver", "android.settings.BLUETOOTH_SETTINGS"},
                {"other", "driver", "android.settings.APPLICATION_DETAILS_SETTINGS"}};
        for (String[] screen : screens) {
            status("openAppPermissionSettings", Map.of("permission", screen[0], "role", screen[1]));
            assertEquals(screen[0] + "/" + screen[1], screen[2], started().getAction());
        }

        status("openGoogleMapsRoute", Map.of("latitude", -6.2, "longitude", 106.8, "vehicleType", "motorcycle"));
        // A motorcycle route asks for two-wheeler travel mode, starts navigation and avoids tolls,
        // with the coordinates joined by an encoded comma.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=-6.2%2C106.8&travelmode=two-wheeler&dir_action=navigate&avoid=tolls",
                started().getDataString());
        // A request without a longitude is rejected as INVALID_COORDINATE.
        assertEquals("INVALID_COORDINATE", send("background_status", "openGoogleMapsRoute", Map.of("latitude", -6.2)).errorCode);
    }

    @Test
    public void pickNotificationSoundAnswersOnceWithTheSound() {
        start();
        // A media row with a title is inserted, and both URIs are registered with
        // ShadowMediaPlayer so either can be played.
        ContentValues row = new ContentValues();
        row.put("_display_name", "ding.ogg");
        row.put("title", "Ding");
        Uri ding = host.app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, row);
        Uri byDefault = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        for (Uri playable : new Uri[]{ding, byDefault}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, playable), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowActivity activity = shadowOf(host.activity.get());

        DartReply pick = send("background_status", "pickNotificationSound", Map.of("title", "Pilih"));
        // While a pick is pending, a second pick fails at once with PICKER_ACTIVE.
        assertEquals("PICKER_ACTIVE", send("background_status", "pickNotificationSound", null).errorCode);
        Intent picker = activity.getNextStartedActivityForResult().intent;
        assertEquals("Pilih", picker.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE));
        // The first reply arrives only when the picker returns, and the title comes from the media
        // row of the picked URI.
        activity.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ding));
        assertEquals(Map.of("uri", ding.toString(), "title", "Ding"), pick.value);

        DartReply cancelled = send("background_status", "pickNotificationSound", null);
        // A cancelled picker still answers its call, with a null value.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.replied);
        assertNull(cancelled.value);

        // The default sound is reported by its default URI, with the title of the sound it
        // actually points to wrapped in "Default (...)".
        RingtoneManager.setActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_NOTIFICATION, ding);
        assertEquals(Map.of("uri", byDefault.toString(), "title", "Default (Ding)"), status("getDefaultNotificationSound", null));
    }

    /** Android refuses a service start (a background start, a missing permission) when refusal is set. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class RefusingContext extends ShadowContextImpl {
        /**
         * Shared by both overrides and across tests; null lets starts go through, and tearDown
         * resets it.
         */
        static RuntimeException refusal;

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // The exception is thrown as given, so a test chooses which refusal the channel
            // handler has to report.
            if (refusal != null) {
                throw refusal;
            }
            return super.startService(service);
        }

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent service) {
            if (refusal != null) {
                throw refusal;
            }
            return super.startForegroundService(service);
        }
    }
}
