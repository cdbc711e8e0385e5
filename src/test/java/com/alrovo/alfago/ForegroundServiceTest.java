package com.alrovo.alfago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    @Test
    public void onlineDriverGetsStatusNotificationUntilStopStatus() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, AlfaGoForegroundService.class)
                .setAction("com.alrovo.alfago.START_STATUS")
                .putExtra("role", "driver")
                .putExtra("online", true)
                .putExtra("acceptsRideOrders", true)
                .putExtra("acceptsFoodOrders", true)
                .putExtra("accessToken", "driver-token")
                // Nothing listens there: the service's requests fail at once.
                .putExtra("apiBaseUrl", "http://127.0.0.1:9/api/v1");
        ServiceController<AlfaGoForegroundService> controller =
                Robolectric.buildService(AlfaGoForegroundService.class, start).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());

        assertTrue(AlfaGoForegroundService.serviceRunning);
        assertEquals(1101, service.getLastForegroundNotificationId());
        Notification status = service.getLastForegroundNotification();
        assertEquals("alfago_worker_status", status.getChannelId());
        assertEquals("Driver AlfaGo Online", status.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(status.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("AlfaRide, AlfaFood"));

        controller.withIntent(new Intent(app, AlfaGoForegroundService.class).setAction("com.alrovo.alfago.STOP_STATUS"))
                .startCommand(0, 2);

        assertTrue(service.isStoppedBySelf());
        assertFalse(AlfaGoForegroundService.serviceRunning);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(1101));
    }
}
