// Stand-in for the AlfaGo backend REST API: the state the app's calls and other users' actions create, and the answers built from it.
package backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users by bearer token, each with a role and what is theirs (orders, the ringing call,
 * notifications, chat messages, locations, heartbeats, app events, availability). handle answers
 * one REST call from it; AlfaGoBackend's actions change it. Callers hold this object's monitor.
 */
final class BackendState {
    record Reply(int status, JSONObject body) {
    }

    static final class User {
        final String token;
        final String role;
        final String name;
        final int id;
        String availability = "online";
        int heartbeatIntervalSeconds = 30;
        JSONObject call;
        final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
        final List<JSONObject> notifications = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        final List<JSONObject> locations = new ArrayList<>();
        final List<JSONObject> heartbeats = new ArrayList<>();
        final List<JSONObject> appEvents = new ArrayList<>();

        User(String token, String role, String name, int id) {
            this.token = token;
            this.role = role;
            this.name = name;
            this.id = id;
        }
    }

    private static final Pattern CALL_REJECT = Pattern.compile("/orders/(\\d+)/call-reject");
    private static final Pattern RADIUS_RESPOND = Pattern.compile("/orders/(\\d+)/radius-approval/(\\d+)/respond");
    private static final Pattern TASK_REMOVED = Pattern.compile("/(drivers|restaurants)/me/app-events/task-removed");
    private static final Pattern AVAILABILITY = Pattern.compile("/(drivers|restaurants)/me/availability");

    final Map<String, User> users = new LinkedHashMap<>();
    int nextId = 1;

    static String now() {
        return Instant.now().toString();
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** object.put without the checked exception; returns object. */
    static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A JSON object copied from what the socket server decoded (a Map), or {"value": raw} for anything else. */
    static JSONObject copy(Object raw) {
        Object wrapped = JSONObject.wrap(raw);
        try {
            return wrapped instanceof JSONObject ? new JSONObject(wrapped.toString()) : json("value", wrapped);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Reply ok(String key, Object value) {
        return new Reply(200, json("data", json(key, value)));
    }

    static Reply error(int status, String message) {
        return new Reply(status, json("message", message));
    }

    User user(String token) {
        User user = users.get(token);
        if (user == null) {
            throw new IllegalArgumentException("No user with token " + token);
        }
        return user;
    }

    /** The order with this id and the user it belongs to (the driver offered it, or the restaurant). */
    JSONObject order(int orderId) {
        for (User user : users.values()) {
            JSONObject order = user.orders.get(orderId);
            if (order != null) {
                return order;
            }
        }
        throw new IllegalArgumentException("No order " + orderId);
    }

    /**
     * Answers one call. path is below the API base ("/orders"), query its decoded parameters,
     * headers case-insensitive, method already resolved from X-HTTP-Method-Override.
     */
    Reply handle(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
        String authorization = headers.get("Authorization");
        String token = authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7) ? authorization.substring(7).trim() : "";
        User user = users.get(token);
        if (user == null) {
            return error(401, token.isEmpty() ? "Unauthenticated." : "Invalid or expired token.");
        }
        JSONObject in;
        try {
            in = body.isBlank() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            return error(400, "Body is not a JSON object.");
        }
        try {
            return route(user, method, path, query, headers, in);
        } catch (NumberFormatException e) {
            return error(400, "Not a number: " + e.getMessage());
        } catch (JSONException e) {
            return error(500, e.getMessage());
        }
    }

    private Reply route(User user, String method, String path, Map<String, String> query, Map<String, String> headers, JSONObject in) throws JSONException {
        Matcher m;
        if (method.equals("GET")) {
            switch (path) {
                case "/orders":
                    return ok("orders", orders(user, query.get("status")));
                case "/orders/calls/incoming":
                    return ok("call", user.call);
                case "/orders/chats/history":
                    return ok("messages", new JSONArray(user.messages));
                case "/notifications": {
                    String readStatus = query.get("readStatus");
                    int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 20;
                    JSONArray list = new JSONArray();
                    for (int i = user.notifications.size() - 1; i >= 0 && list.length() < limit; i--) {
                        JSONObject notification = user.notifications.get(i);
                        if (readStatus == null || readStatus.equals(notification.getString("readStatus"))) {
                            list.put(notification);
                        }
                    }
                    return ok("notifications", list);
                }
                case "/restaurants/me":
                    return !user.role.equals("restaurant") ? roleOnly("restaurant") : ok("restaurant", profile(user));
                case "/restaurants/me/orders":
                    return !user.role.equals("restaurant") ? roleOnly("restaurant") : ok("orders", orders(user, null));
                default:
                    return error(404, "Route not found.");
            }
        }
        if (method.equals("POST") && (m = CALL_REJECT.matcher(path)).matches()) {
            String callId = in.optString("callId", "");
            if (callId.isBlank()) {
                return error(422, "callId is required.");
            }
            JSONObject call = user.call;
            if (call == null || !call.getString("callId").equals(callId) || call.getInt("orderId") != Integer.parseInt(m.group(1))) {
                return error(404, "No ringing call " + callId + " for order " + m.group(1) + ".");
            }
            user.call = null;
            return ok("call", new JSONObject(call.toString()).put("status", "rejected").put("endedAt", now()));
        }
        if (method.equals("POST") && (m = RADIUS_RESPOND.matcher(path)).matches()) {
            if (!(in.opt("approved") instanceof Boolean)) {
                return error(422, "approved must be true or false.");
            }
            int orderId = Integer.parseInt(m.group(1));
            int requestId = Integer.parseInt(m.group(2));
            for (JSONObject notification : user.notifications) {
                JSONObject data = notification.getJSONObject("data");
                if (data.getInt("requestId") == requestId && data.getInt("orderId") == orderId) {
                    if (!data.getString("approvalStatus").equals("pending")) {
                        return error(409, "Request " + requestId + " is already " + data.getString("approvalStatus") + ".");
                    }
                    data.put("approvalStatus", in.getBoolean("approved") ? "approved" : "rejected").put("respondedAt", now());
                    notification.put("readStatus", "read");
                    return ok("request", data);
                }
            }
            return error(404, "No radius approval request " + requestId + " for order " + orderId + ".");
        }
        if (method.equals("POST") && path.equals("/drivers/me/location")) {
            if (!user.role.equals("driver")) {
                return roleOnly("driver");
            }
            if (!(in.opt("latitude") instanceof Number) || !(in.opt("longitude") instanceof Number)) {
                return error(422, "latitude and longitude are required numbers.");
            }
            JSONObject location = new JSONObject(in.toString()).put("receivedAt", now());
            user.locations.add(location);
            return ok("location", location);
        }
        if (method.equals("POST") && path.equals("/drivers/me/heartbeat")) {
            if (!user.role.equals("driver")) {
                return roleOnly("driver");
            }
            user.heartbeats.add(new JSONObject(in.toString()).put("receivedAt", now()));
            return new Reply(200, json("data", json("heartbeatIntervalSeconds", user.heartbeatIntervalSeconds, "serverTime", now())));
        }
        if (method.equals("POST") && (m = TASK_REMOVED.matcher(path)).matches()) {
            String role = m.group(1).equals("drivers") ? "driver" : "restaurant";
            if (!user.role.equals(role)) {
                return roleOnly(role);
            }
            JSONObject event = json("event", "task_removed", "exitReason", headers.get("X-AlfaGo-Exit-Reason"), "state", in, "receivedAt", now());
            user.appEvents.add(event);
            return ok("event", event);
        }
        if (method.equals("PATCH") && (m = AVAILABILITY.matcher(path)).matches()) {
            String role = m.group(1).equals("drivers") ? "driver" : "restaurant";
            if (!user.role.equals(role)) {
                return roleOnly(role);
            }
            String status = in.optString("availabilityStatus", "");
            if (!status.equals("online") && !status.equals("offline")) {
                return error(422, "availabilityStatus must be online or offline.");
            }
            user.availability = status;
            return ok(role, profile(user).put("reason", in.opt("reason")));
        }
        return error(404, "Route not found.");
    }

    private static Reply roleOnly(String role) {
        return error(403, "Only " + role + " accounts can use this endpoint.");
    }

    private static JSONArray orders(User user, String status) {
        JSONArray list = new JSONArray();
        for (JSONObject order : user.orders.values()) {
            if (status == null || status.equals(order.optString("status"))) {
                list.put(order);
            }
        }
        return list;
    }

    static JSONObject profile(User user) {
        return json("id", user.id, "name", user.name, "role", user.role, "availabilityStatus", user.availability);
    }

    /** A copy of everything the user holds, for tests and the start to read. */
    static JSONObject snapshot(User user) {
        try {
            return new JSONObject(profile(user)
                    .put("heartbeatIntervalSeconds", user.heartbeatIntervalSeconds)
                    .put("call", user.call == null ? JSONObject.NULL : user.call)
                    .put("orders", new JSONArray(user.orders.values()))
                    .put("notifications", new JSONArray(user.notifications))
                    .put("messages", new JSONArray(user.messages))
                    .put("locations", new JSONArray(user.locations))
                    .put("heartbeats", new JSONArray(user.heartbeats))
                    .put("appEvents", new JSONArray(user.appEvents))
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
