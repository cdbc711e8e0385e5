package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import backend.AlfaGoBackend;

import com.alrovo.alfago.MainActivity;

import fb.o_2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import messaging.DartEvents;
import messaging.DartReply;
import messaging.Messenger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowService;

/**
 * The start: runs the app as the device runs it, with Robolectric as the host, the Flutter
 * stand-in's Dart side driven by a script, and the backend stand-in as the AlfaGo API. The host's
 * part: it launches MainActivity on a device that is online, grants the permissions the manifest
 * asks for (as the user would), creates, starts and destroys the services the app starts and
 * stops, delivers activity starts for MainActivity to it as new intents (singleTop), tells network
 * callbacks the default network's state, removes a tapped auto-cancel notification, and ends the
 * session when the app crashes. Script lines (from the file -Dstart.script names, else from
 * standard input; ${API} is the backend's API base, ${LAST} the last backend action's result):
 *   CHANNEL METHOD [JSON]          a call from the Dart side on com.alrovo.alfago/CHANNEL
 *   listen CHANNEL                 the Dart side listens on an event channel
 *   home | open                    the user leaves the app (Home) or opens it again from the launcher
 *   network on|off                 the device's default network comes or goes
 *   backend ACTION ARGS...         an AlfaGoBackend action (what other users cause)
 *   wait SECONDS                   time passes (main looper idled, background threads run)
 *   location LAT LNG [ACCURACY SPEED BEARING]    a GPS fix
 *   broadcast ACTION [KEY=VALUE | KEY:int|long|bool|double=VALUE ...]
 *   tap NOTIFICATION_ID [content | ACTION_INDEX]
 * After each line it prints the reply and what the app did since the line before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.KeyguardShadow.class)
public class AppStart {
    private static final String PREFIX = "com.alrovo.alfago/";
    private static final String[] CHANNELS = {"deep_link", "background_status", "wallet_media", "restaurant_printer",
            "app_update", "device_security", "order_call_audio", "network_status", "network_events"};
    private static final long STEP_MILLIS = 100;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final AlfaGoBackend backend = new AlfaGoBackend();
    private ActivityController<MainActivity> activity;
    private boolean foreground = true;
    private Messenger messenger;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int lastStartId;
    private Map<String, Notification> shown = new LinkedHashMap<>();
    private final Map<String, String> shownText = new HashMap<>();
    private final Map<String, Integer> toDartSeen = new HashMap<>();
    private final Map<String, DartEvents> listening = new LinkedHashMap<>();
    private final Map<String, Integer> eventsSeen = new HashMap<>();
    private final Map<String, DartReply> pending = new LinkedHashMap<>();
    private int broadcastsSeen;
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private final Network network = connectivity.getActiveNetwork();
    private final NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    private final Set<ConnectivityManager.NetworkCallback> announced = new HashSet<>();
    private boolean online = true;
    private volatile Throwable crash;
    private String last = "";

    @Test
    public void run() throws Throwable {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        backend.start();
        try {
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
            // The device is online: its default network reaches the internet.
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
            activity = Robolectric.buildActivity(MainActivity.class, launch).setup();
            settle();
            messenger = activity.get().getFlutterEngine().executor.messenger;
            System.out.println("started MainActivity (" + permissions.length + " permissions granted); backend at " + backend.apiBaseUrl());
            report();
            String file = System.getProperty("start.script", "");
            try (BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file))) {
                for (String line; crash == null && (line = in.readLine()) != null; ) {
                    line = line.trim().replace("${API}", backend.apiBaseUrl()).replace("${LAST}", last);
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line);
                    Step step;
                    try {
                        step = parse(line);
                    } catch (Exception e) {
                        System.out.println("  script error: " + e);
                        continue;
                    }
                    try {
                        step.run();
                        settle();
                    } catch (Throwable e) {
                        crash = e;
                    }
                    report();
                }
            }
            if (crash != null) {
                System.out.println("  app crashed, session ended: " + crash);
                throw crash;
            }
            System.out.println("end of script");
        } finally {
            backend.stop();
        }
    }

    /** One line's effect on the app; what it throws is the app's failure. */
    private interface Step {
        void run() throws Exception;
    }

    /** Reads a line into its step; what this throws is a fault in the line, not in the app. */
    private Step parse(String line) throws Exception {
        String[] a = line.split("\\s+");
        String[] three = line.split("\\s+", 3);
        switch (a[0]) {
            case "wait": {
                long millis = Math.round(Double.parseDouble(a[1]) * 1000);
                return () -> {
                    for (long left = millis; left > 0 && crash == null; left -= STEP_MILLIS) {
                        Thread.sleep(STEP_MILLIS);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
                        settle();
                        report();
                    }
                };
            }
            case "home":
                return () -> {
                    activity.userLeaving().pause().stop();
                    foreground = false;
                };
            case "open":
                return () -> bringToFront(null);
            case "network": {
                boolean on = a[1].equals("on");
                if (!on && !a[1].equals("off")) {
                    throw new IllegalArgumentException("network on|off");
                }
                return () -> {
                    online = on;
                    shadowOf(connectivity).setDefaultNetworkActive(on);
                    announced.clear();
                };
            }
            case "listen":
                return () -> {
                    try {
                        listening.put(a[1], messenger.listenFromDart(PREFIX + a[1], null));
                    } catch (IllegalStateException e) {
                        if (!String.valueOf(e.getMessage()).startsWith("No stream handler")) {
                            throw e;
                        }
                        System.out.println("  " + e.getMessage());
                    }
                };
            case "backend": {
                Method method = backendAction(a[1], a.length - 2);
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = i == types.length - 1 ? String.join(" ", Arrays.copyOfRange(a, i + 2, a.length)) : a[i + 2];
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(word) : word;
                }
                return () -> {
                    try {
                        last = String.valueOf(method.invoke(backend, values));
                        System.out.println("  backend " + a[1] + ": " + last);
                    } catch (InvocationTargetException e) {
                        System.out.println("  backend refused: " + e.getCause());
                    }
                };
            }
            case "location": {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(a[1]));
                fix.setLongitude(Double.parseDouble(a[2]));
                fix.setAccuracy(a.length > 3 ? Float.parseFloat(a[3]) : 5F);
                if (a.length > 4) {
                    fix.setSpeed(Float.parseFloat(a[4]));
                }
                if (a.length > 5) {
                    fix.setBearing(Float.parseFloat(a[5]));
                }
                return () -> {
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
                };
            }
            case "broadcast": {
                Intent intent = new Intent(a[1]);
                for (int i = 2; i < a.length; i++) {
                    String[] keyValue = a[i].split("=", 2);
                    String[] keyType = keyValue[0].split(":", 2);
                    switch (keyType.length > 1 ? keyType[1] : "string") {
                        case "int" -> intent.putExtra(keyType[0], Integer.parseInt(keyValue[1]));
                        case "long" -> intent.putExtra(keyType[0], Long.parseLong(keyValue[1]));
                        case "bool" -> intent.putExtra(keyType[0], Boolean.parseBoolean(keyValue[1]));
                        case "double" -> intent.putExtra(keyType[0], Double.parseDouble(keyValue[1]));
                        case "string" -> intent.putExtra(keyType[0], keyValue[1]);
                        default -> throw new IllegalArgumentException("Unknown extra type " + keyType[1]);
                    }
                }
                return () -> {
                    app.sendBroadcast(intent);
                    broadcastsSeen++;
                };
            }
            case "tap":
                return tap(Integer.parseInt(a[1]), a.length > 2 ? a[2] : "content");
            default: {
                String method = a[1];
                Object arguments = three.length > 2 ? toDart(new JSONTokener(three[2]).nextValue()) : null;
                return () -> {
                    DartReply reply = messenger.sendFromDart(PREFIX + a[0], method, arguments);
                    settle();
                    if (reply.replied) {
                        System.out.println("  reply: " + reply);
                    } else {
                        System.out.println("  reply: pending");
                        pending.put(a[0] + " " + method, reply);
                    }
                };
            }
        }
    }

    /** The public AlfaGoBackend method of that name for that many words: each fills a String or int parameter, the last String taking the rest. */
    private static Method backendAction(String name, int words) {
        Method chosen = null;
        for (Method method : AlfaGoBackend.class.getMethods()) {
            int count = method.getParameterCount();
            if (method.getName().equals(name) && (count == words
                    || count > 0 && count < words && method.getParameterTypes()[count - 1] == String.class)
                    && (chosen == null || count > chosen.getParameterCount() && count <= words)) {
                chosen = method;
            }
        }
        if (chosen == null) {
            throw new IllegalArgumentException("No backend action " + name + " taking " + words + " words");
        }
        return chosen;
    }

    private Step tap(int id, String target) {
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            if (posted.getId() == id) {
                Notification notification = posted.getNotification();
                boolean content = target.equals("content");
                PendingIntent intent = content ? notification.contentIntent : notification.actions[Integer.parseInt(target)].actionIntent;
                if (intent == null) {
                    throw new IllegalArgumentException("Notification " + id + " has no " + target + " intent");
                }
                return () -> {
                    intent.send();
                    if (content && (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        notifications.cancel(posted.getTag(), id);
                    }
                };
            }
        }
        throw new IllegalArgumentException("No notification " + id);
    }

    /** The host's part: runs what is due on the main looper and hosts the services and activities the app started, until nothing more comes. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; more = true) {
                System.out.println("  service started: " + describe(intent));
                ComponentName component = intent.getComponent();
                if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                    continue;
                }
                ServiceController<? extends Service> service = services.get(component.getClassName());
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                    services.put(component.getClassName(), service);
                } else {
                    service.withIntent(intent);
                }
                service.startCommand(0, ++lastStartId);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; more = true) {
                System.out.println("  service stopped: " + describe(intent));
                destroy(intent.getComponent() == null ? null : intent.getComponent().getClassName());
            }
            for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
                ShadowService shadow = shadowOf(entry.getValue().get());
                if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() <= 0 && shadow.getStopSelfResultId() <= 0
                        || shadow.getStopSelfId() == lastStartId || shadow.getStopSelfResultId() == lastStartId)) {
                    System.out.println("  service stopped itself: " + entry.getKey());
                    destroy(entry.getKey());
                    more = true;
                }
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; more = true) {
                System.out.println("  activity started: " + describe(intent));
                ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
                String target = resolved == null ? null
                        : resolved.activityInfo.targetActivity != null ? resolved.activityInfo.targetActivity : resolved.activityInfo.name;
                if (MainActivity.class.getName().equals(target)) {
                    bringToFront(intent);
                }
            }
            // As the platform does, a network callback hears the default network's state when it
            // registers and whenever that changes.
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
                if (announced.add(callback)) {
                    if (online) {
                        callback.onAvailable(network);
                        callback.onCapabilitiesChanged(network, capabilities);
                    } else {
                        callback.onLost(network);
                    }
                    more = true;
                }
            }
            if (!more) {
                return;
            }
        }
    }

    /** MainActivity's task comes to the front, from the launcher or for an intent it gets as singleTop (onNewIntent). */
    private void bringToFront(Intent intent) {
        if (!foreground) {
            activity.restart().start();
        }
        if (intent != null) {
            activity.newIntent(intent);
        }
        if (!foreground) {
            activity.resume().topActivityResumed(true);
            foreground = true;
        }
    }

    private void destroy(String className) {
        ServiceController<? extends Service> service = services.remove(className);
        if (service != null) {
            service.destroy();
        }
    }

    /** Prints what the app did since the last report. */
    private void report() throws Exception {
        for (Map.Entry<String, DartReply> entry : new ArrayList<>(pending.entrySet())) {
            if (entry.getValue().replied) {
                System.out.println("  reply to " + entry.getKey() + ": " + entry.getValue());
                pending.remove(entry.getKey());
            }
        }
        Map<String, Notification> now = new LinkedHashMap<>();
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            String key = posted.getTag() == null ? String.valueOf(posted.getId()) : posted.getTag() + ":" + posted.getId();
            Notification notification = posted.getNotification();
            now.put(key, notification);
            String text = describe(key, notification);
            if (!shown.containsKey(key)) {
                System.out.println("  notification posted: " + text);
            } else if (!text.equals(shownText.get(key))) {
                System.out.println("  notification updated: " + text);
            }
            shownText.put(key, text);
        }
        for (String key : shown.keySet()) {
            if (!now.containsKey(key)) {
                System.out.println("  notification cancelled: id=" + key);
                shownText.remove(key);
            }
        }
        shown = now;
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            System.out.println("  broadcast sent: " + describe(broadcasts.get(broadcastsSeen)));
        }
        if (messenger != null) {
            for (String channel : CHANNELS) {
                List<o_2> calls = messenger.receivedFromPlatform(PREFIX + channel);
                for (int i = toDartSeen.getOrDefault(channel, 0); i < calls.size(); i++) {
                    System.out.println("  to Dart: " + channel + " " + calls.get(i).method + " " + calls.get(i).arguments);
                }
                toDartSeen.put(channel, calls.size());
            }
        }
        for (Map.Entry<String, DartEvents> entry : listening.entrySet()) {
            List<Object> events = entry.getValue().events;
            for (int i = eventsSeen.getOrDefault(entry.getKey(), 0); i < events.size(); i++) {
                System.out.println("  event on " + entry.getKey() + ": " + events.get(i));
            }
            eventsSeen.put(entry.getKey(), events.size());
        }
        for (AlfaGoBackend.Request request : backend.takeRequests()) {
            System.out.println("  backend received: " + request);
        }
    }

    private static String describe(String key, Notification notification) {
        StringBuilder text = new StringBuilder("id=" + key + " channel=" + notification.getChannelId()
                + " title=\"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + "\" text=\"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        if (notification.actions != null) {
            List<CharSequence> titles = new ArrayList<>();
            for (Notification.Action action : notification.actions) {
                titles.add(action.title);
            }
            text.append(" actions=").append(titles);
        }
        if ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            text.append(" ongoing");
        }
        if (notification.fullScreenIntent != null) {
            text.append(" fullScreen");
        }
        return text.toString();
    }

    private static String describe(Intent intent) {
        List<Object> parts = new ArrayList<>();
        if (intent.getComponent() != null) {
            parts.add(intent.getComponent().getShortClassName());
        }
        if (intent.getAction() != null) {
            parts.add(intent.getAction());
        }
        if (intent.getData() != null) {
            parts.add(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String key : extras.keySet()) {
                values.put(key, extras.get(key));
            }
            parts.add(values);
        }
        return parts.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(" "));
    }

    /** JSON as the Flutter codec hands it to the platform side: maps, lists, Integer/Long/Double, null. */
    private static Object toDart(Object json) throws Exception {
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toDart(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toDart(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** Android takes a null callback in requestDismissKeyguard (no result is reported); Robolectric's shadow calls it. */
    @Implements(KeyguardManager.class)
    public static class KeyguardShadow extends ShadowKeyguardManager {
        @Implementation
        @Override
        protected void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
            if (callback != null) {
                super.requestDismissKeyguard(activity, callback);
            }
        }
    }
}
