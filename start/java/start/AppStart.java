package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import backend.AlfaGoBackend;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import messaging.DartEvents;
import messaging.DartReply;

import methods.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: runs the app as the device runs it, with Robolectric as the host (see Host), the
 * Flutter stand-in's Dart side driven by a script, and the backend stand-in as the AlfaGo API. It
 * reads the script, has Host do each line, reports what the app did, and ends the session when the
 * app crashes. Script lines (from the file -Dstart.script names, else from
 * standard input; ${API} is the backend's API base, ${LAST} the last backend action's result):
 *   CHANNEL METHOD [JSON]          a call from the Dart side on com.alrovo.alfago/CHANNEL
 *   listen CHANNEL                 the Dart side listens on an event channel
 *   home | open                    the user leaves the app (Home) or opens it again from the launcher
 *   open URI [KEY=VALUE ...]       a link (a VIEW intent, with extras as for broadcast) opens what the manifest says takes it
 *   swipe                          the user swipes the app's task away in Recents
 *   network on|off                 the device's default network comes or goes
 *   backend ACTION ARGS...         an AlfaGoBackend action (what other users cause)
 *   wait SECONDS                   time passes (main looper idled, background threads run)
 *   location LAT LNG [ACCURACY SPEED BEARING]    a GPS fix
 *   broadcast ACTION [KEY=VALUE | KEY:int|long|bool|double=VALUE ...]
 *   tap NOTIFICATION_ID [content | ACTION_INDEX | VIEW_ID_NAME]    VIEW_ID_NAME: a button in its own layout
 *   touch DX DY                    a finger on the overlay on top, lifted DX, DY px away (0 0: a tap)
 *   allow overlay|fullScreen|battery|installs|PERMISSION [off]    the user allows (or denies) it in the device's settings
 *   printer NAME ADDRESS           a paired Bluetooth printer; the start prints what reaches it
 *   download ID FILE|failed        the download manager ends download ID with FILE's bytes, or fails it
 *   picked TITLE|cancel            the system picker returns the device's sound TITLE, or is cancelled
 * A JSON string "bytes:BASE64" reaches the platform as bytes (a Dart Uint8List).
 * After each line it prints the reply and what the app did since the line before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.KeyguardShadow.class, Host.DownloadsShadow.class, Host.NotificationsShadow.class, Host.PrinterShadow.class})
public class AppStart {
    private static final String[] CHANNELS = {"deep_link", "background_status", "wallet_media", "restaurant_printer",
            "app_update", "device_security", "order_call_audio", "network_status", "network_events"};

    private final Host host = new Host() {
        @Override
        protected void log(String line) {
            System.out.println(line);
        }

        @Override
        protected void stepped() {
            report();
        }
    };
    private final NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
    private final Map<String, String> shownText = new HashMap<>();
    private final Map<String, Integer> toDartSeen = new HashMap<>();
    private final Map<String, DartEvents> listening = new LinkedHashMap<>();
    private final Map<String, Integer> eventsSeen = new HashMap<>();
    private final Map<String, DartReply> pending = new LinkedHashMap<>();
    private int broadcastsSeen;
    private int postsSeen;
    private String last = "";

    @Test
    public void run() throws Throwable {
        try {
            // The device's sounds play (3 s each) and its download manager gave out ids before (Robolectric's first is 0).
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
            host.start();
            host.app.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(Uri.parse("https://example.com/earlier")));
            System.out.println("started MainActivity (" + host.permissions.length + " permissions granted); backend at " + host.backend.apiBaseUrl());
            report();
            String file = System.getProperty("start.script", "");
            try (BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file))) {
                for (String line; host.crash == null && (line = in.readLine()) != null; ) {
                    line = line.trim().replace("${API}", host.backend.apiBaseUrl()).replace("${LAST}", last);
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
                        host.settle();
                    } catch (Throwable e) {
                        host.crash = e;
                    }
                    report();
                }
            }
            if (host.crash != null) {
                System.out.println("  app crashed, session ended: " + host.crash);
                throw host.crash;
            }
            System.out.println("end of script");
        } finally {
            host.stop();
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
                double seconds = Double.parseDouble(a[1]);
                return () -> host.waitFor(seconds);
            }
            case "home":
                return host::home;
            case "open": {
                if (a.length == 1) {
                    return host::open;
                }
                Intent link = extras(new Intent(Intent.ACTION_VIEW, Uri.parse(a[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), a);
                return () -> host.app.startActivity(link);
            }
            case "swipe":
                return host::removeTask;
            case "allow": {
                boolean on = a.length < 3 || !a[2].equals("off");
                return () -> host.allow(a[1], on);
            }
            case "touch": {
                Runnable touch = host.toucher(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                return touch::run;
            }
            case "printer":
                return () -> host.printer(String.join(" ", Arrays.copyOfRange(a, 1, a.length - 1)), a[a.length - 1]);
            case "download": {
                long id = Long.parseLong(a[1]);
                File file = a[2].equals("failed") ? null : new File(a[2]);
                if (shadowOf(host.app.getSystemService(DownloadManager.class)).getRequest(id) == null || file != null && !file.isFile()) {
                    throw new IllegalArgumentException("No download " + id + " or no file " + file);
                }
                return () -> host.download(id, file);
            }
            case "picked": {
                Runnable pick = host.picker(a[1].equals("cancel") ? null : line.substring(7).trim());
                return pick::run;
            }
            case "network": {
                boolean on = a[1].equals("on");
                if (!on && !a[1].equals("off")) {
                    throw new IllegalArgumentException("network on|off");
                }
                return () -> host.network(on);
            }
            case "listen":
                return () -> {
                    try {
                        listening.put(a[1], host.listen(a[1]));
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
                        last = String.valueOf(method.invoke(host.backend, values));
                        System.out.println("  backend " + a[1] + ": " + last);
                    } catch (InvocationTargetException e) {
                        System.out.println("  backend refused: " + e.getCause());
                    }
                };
            }
            case "location": {
                double lat = Double.parseDouble(a[1]);
                double lng = Double.parseDouble(a[2]);
                Float accuracy = a.length > 3 ? Float.parseFloat(a[3]) : 5F;
                Float speed = a.length > 4 ? Float.parseFloat(a[4]) : null;
                Float bearing = a.length > 5 ? Float.parseFloat(a[5]) : null;
                return () -> host.location(lat, lng, accuracy, speed, bearing);
            }
            case "broadcast": {
                Intent intent = extras(new Intent(a[1]), a);
                return () -> {
                    broadcastsSeen++;
                    host.broadcast(intent);
                };
            }
            case "tap": {
                Runnable tap = a.length > 2 && !a[2].matches("content|\\d+") ? host.tapper(Integer.parseInt(a[1]), a[2])
                        : host.tapper(Integer.parseInt(a[1]), a.length < 3 || a[2].equals("content") ? -1 : Integer.parseInt(a[2]));
                return tap::run;
            }
            default: {
                String method = a[1];
                Object arguments = three.length > 2 ? toDart(new JSONTokener(three[2]).nextValue()) : null;
                return () -> {
                    DartReply reply = host.call(a[0], method, arguments);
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

    /** The intent with the extras the line's words from the third on give, each KEY=VALUE or KEY:int|long|bool|double=VALUE. */
    private static Intent extras(Intent intent, String[] a) {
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
        return intent;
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

    /** Prints what the app did since the last report. */
    private void report() {
        for (Map.Entry<String, DartReply> entry : new ArrayList<>(pending.entrySet())) {
            if (entry.getValue().replied) {
                System.out.println("  reply to " + entry.getKey() + ": " + entry.getValue());
                pending.remove(entry.getKey());
            }
        }
        int posts = Host.NotificationsShadow.POSTED.size();
        Set<String> now = new HashSet<>();
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            now.add(posted.getTag() == null ? String.valueOf(posted.getId()) : posted.getTag() + ":" + posted.getId());
        }
        for (; postsSeen < posts; postsSeen++) {
            Host.Post post = Host.NotificationsShadow.POSTED.get(postsSeen);
            String key = post.tag() == null ? String.valueOf(post.id()) : post.tag() + ":" + post.id();
            String text = describe(key, post.notification());
            String before = shownText.put(key, text);
            if (!text.equals(before) || (post.notification().flags & Notification.FLAG_ONLY_ALERT_ONCE) == 0) {
                System.out.println("  notification " + (before == null ? "posted" : text.equals(before) ? "posted again" : "updated") + ": " + text);
            }
        }
        for (String key : new ArrayList<>(shownText.keySet())) {
            if (!now.contains(key)) {
                System.out.println("  notification cancelled: id=" + key);
                shownText.remove(key);
            }
        }
        List<Intent> broadcasts = shadowOf(host.app).getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            System.out.println("  broadcast sent: " + Host.describe(broadcasts.get(broadcastsSeen)));
        }
        if (host.dart != null) {
            for (String channel : CHANNELS) {
                List<MethodCall> calls = host.dart.receivedFromPlatform(Host.PREFIX + channel);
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
        StringBuilder printed = new StringBuilder();
        for (char c : new String(host.printed(), StandardCharsets.UTF_8).toCharArray()) {
            printed.append(c < ' ' ? String.format("\\x%02x", (int) c) : String.valueOf(c));
        }
        if (printed.length() > 0) {
            System.out.println("  printer received: " + printed);
        }
        for (AlfaGoBackend.Request request : host.backend.takeRequests()) {
            String source = request.headers().get("X-AlfaGo-Fetch-Source");
            System.out.println("  backend received: " + request + (source == null ? "" : " (fetch source " + source + ")"));
        }
    }

    private static String describe(String key, Notification notification) {
        StringBuilder text = new StringBuilder("id=" + key + " channel=" + notification.getChannelId()
                + " title=\"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + "\" text=\"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        for (String extra : new String[]{Notification.EXTRA_SUB_TEXT, Notification.EXTRA_BIG_TEXT}) {
            CharSequence value = notification.extras.getCharSequence(extra);
            if (value != null && !value.toString().equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                text.append(" ").append(extra.substring(extra.lastIndexOf('.') + 1)).append("=\"").append(value.toString().replace("\n", "\\n")).append("\"");
            }
        }
        if (notification.getSmallIcon() != null && notification.getSmallIcon().getResId() != 0) {
            text.append(" icon=").append(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
        }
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
        if (json instanceof String text && text.startsWith("bytes:")) {
            return Base64.getDecoder().decode(text.substring(6));
        }
        return json == JSONObject.NULL ? null : json;
    }
}
