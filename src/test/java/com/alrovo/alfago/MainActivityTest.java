package com.alrovo.alfago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import java.util.Map;

import messaging.DartReply;
import messaging.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PREFIX = "com.alrovo.alfago/";

    /** Started by a link, MainActivity registers its nine channels and each answers the Dart side. */
    @Test
    public void startsAndAnswersOnEveryChannel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("alfago://orders/7"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, MainActivity.activityReference.get());
        Messenger dart = activity.getFlutterEngine().executor.messenger;

        // The link held from onCreate reaches the Dart side once its channel exists.
        assertEquals("alfago://orders/7", dart.receivedFromPlatform(PREFIX + "deep_link").get(0).arguments);
        assertEquals("alfago://orders/7", answer(dart, "deep_link", "getInitialDeepLink", null));

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        int callbacks = shadowOf(connectivity).getNetworkCallbacks().size();
        dart.listenFromDart(PREFIX + "network_events", null);
        assertEquals(callbacks + 1, shadowOf(connectivity).getNetworkCallbacks().size());
        dart.cancelFromDart(PREFIX + "network_events", null);
        assertEquals(callbacks, shadowOf(connectivity).getNetworkCallbacks().size());
        assertTrue(answer(dart, "network_status", "hasInternet", null) instanceof Boolean);

        assertFalse((Boolean) answer(dart, "background_status", "isOverlayPermissionGranted", null));
        DartReply noBytes = dart.sendFromDart(PREFIX + "wallet_media", "saveImageToGallery", Map.of());
        assertEquals("INVALID_BYTES", noBytes.errorCode);
        assertTrue(answer(dart, "restaurant_printer", "listPrinters", null) instanceof java.util.List);
        assertEquals("android", ((Map) answer(dart, "device_security", "getDeviceIdentity", null)).get("platform"));
        assertNull(answer(dart, "order_call_audio", "stopCallTone", null));

        // The Play update info arrives on the main thread: no update unless one is reported.
        DartReply update = dart.sendFromDart(PREFIX + "app_update", "getPlayStoreUpdate", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, ((Map) update.value).get("updateAvailable"));
    }

    private static Object answer(Messenger dart, String channel, String method, Object arguments) {
        DartReply reply = dart.sendFromDart(PREFIX + channel, method, arguments);
        assertTrue(channel + "." + method + ": " + reply, reply.replied && !reply.notImplemented && reply.errorCode == null);
        return reply.value;
    }
}
