// Stand-in for the AlfaGo backend REST API and its socket.io realtime endpoint, served on one port of 127.0.0.1.
package backend;

import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.AuthTokenResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The AlfaGo backend on 127.0.0.1 and a free port: the REST API under apiBaseUrl() and the
 * socket.io endpoint at the same origin, both served by netty-socketio (REST through a handler of
 * its own in the server's pipeline), since the app opens its socket to the API's host. A bearer
 * token, or the socket's auth token ({"token"} in the socket.io auth payload), must belong to a
 * registered user. Every request and socket event the app sends is recorded. The public methods
 * after snapshot() are what other users of the real system cause.
 */
public final class AlfaGoBackend {
    public static final String BASE_PATH = "/api/v1";
    public static final String HEARTBEAT_EVENT = "restaurant:heartbeat";
    public static final String READINESS_PROBE_EVENT = "restaurant:readiness_probe";

    /**
     * One thing the app sent: an HTTP request (method as resolved from X-HTTP-Method-Override,
     * path below BASE_PATH, raw query, headers, body, the status answered) or a socket event
     * (method CONNECT, EMIT or ACK, path the event, headers holding the user's token).
     */
    public record Request(String method, String path, String query, Map<String, String> headers, String body, int status) {
        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + " -> " + status + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final BackendState state = new BackendState();
    private final List<Request> requests = new ArrayList<>();
    private final List<JSONObject> readinessAcks = new ArrayList<>();
    private final Map<UUID, String> socketTokens = new LinkedHashMap<>();
    private SocketIOServer server;
    private int port;

    /** Starts listening on a free port of 127.0.0.1. */
    public void start() throws Exception {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        configuration.setAllowCustomRequests(true);
        configuration.setBossThreads(1);
        configuration.setWorkerThreads(2);
        server = new SocketIOServer(configuration);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "alfagoRest", new RestHandler());
            }
        });
        server.getNamespace("").addAuthTokenListener((auth, client) -> {
            Object raw = auth instanceof Map ? ((Map<?, ?>) auth).get("token") : null;
            String token = raw == null ? "" : raw.toString().replaceFirst("(?i)^Bearer ", "").trim();
            synchronized (state) {
                boolean known = state.users.containsKey(token);
                record("CONNECT", "connect", token, BackendState.copy(auth), known ? 200 : 401);
                if (!known) {
                    return new AuthTokenResult(false, Collections.singletonMap("message", token.isEmpty() ? "Unauthenticated." : "Invalid or expired token."));
                }
                socketTokens.put(client.getSessionId(), token);
            }
            return AuthTokenResult.AuthTokenResultSuccess;
        });
        server.addDisconnectListener(client -> {
            synchronized (state) {
                socketTokens.remove(client.getSessionId());
            }
        });
        server.addEventListener(HEARTBEAT_EVENT, Object.class, (client, data, ack) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            BackendState.User user;
            synchronized (state) {
                String token = socketTokens.get(client.getSessionId());
                user = token == null ? null : state.users.get(token);
                boolean restaurant = user != null && user.role.equals("restaurant");
                record("EMIT", HEARTBEAT_EVENT, token, BackendState.copy(data), restaurant ? 200 : user == null ? 401 : 403);
                reply.put("success", restaurant);
                if (restaurant) {
                    user.heartbeats.add(BackendState.put(BackendState.copy(data), "receivedAt", BackendState.now()));
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("heartbeatIntervalSeconds", user.heartbeatIntervalSeconds);
                    body.put("serverTime", BackendState.now());
                    reply.put("data", body);
                } else {
                    reply.put("message", user == null ? "Unauthenticated." : "Only restaurant accounts send this heartbeat.");
                }
            }
            if (ack.isAckRequested()) {
                ack.sendAckData(reply);
            }
            if (user == null) {
                // A socket that connected without an auth token is dropped at its first event.
                client.disconnect();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The API base to give the app as apiBaseUrl; the socket.io endpoint is at its origin. */
    public String apiBaseUrl() {
        return "http://127.0.0.1:" + port + BASE_PATH;
    }

    public List<Request> requests() {
        synchronized (state) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests recorded since the last call, which are then forgotten. */
    public List<Request> takeRequests() {
        synchronized (state) {
            List<Request> taken = new ArrayList<>(requests);
            requests.clear();
            return taken;
        }
    }

    /** The acks the app sent to readiness probes, each {"nonce", "ready", "token"}. */
    public List<JSONObject> readinessAcks() {
        synchronized (state) {
            return new ArrayList<>(readinessAcks);
        }
    }

    public boolean isSocketConnected(String token) {
        synchronized (state) {
            return socketTokens.containsValue(token);
        }
    }

    /** Everything the user holds: profile, availability, call, orders, notifications, messages, locations, heartbeats, app events. */
    public JSONObject snapshot(String token) {
        synchronized (state) {
            return BackendState.snapshot(state.user(token));
        }
    }

    /** Registers a user of the role ("driver", "restaurant", "customer") under a bearer token; returns its id. */
    public int registerUser(String token, String role, String name) {
        synchronized (state) {
            int id = state.nextId++;
            state.users.put(token, new BackendState.User(token, role, name, id));
            return id;
        }
    }

    public int registerUser(String token, String role) {
        return registerUser(token, role, role + " " + token);
    }

    /** Offers a new order of the service type ("ride", "car", "food", "send") to a driver; returns its id. */
    public int offerOrder(String driverToken, String serviceType, String note) {
        synchronized (state) {
            int id = state.nextId++;
            state.user(driverToken).orders.put(id, BackendState.json("id", id, "orderCode", "AG-" + id, "serviceType", serviceType,
                    "status", "driver_offered", "note", note, "createdAt", BackendState.now()));
            return id;
        }
    }

    /** A customer orders from a restaurant: a "requested" order not yet accepted; returns its id. */
    public int placeRestaurantOrder(String restaurantToken, String orderCode, String itemsSummary) {
        synchronized (state) {
            int id = state.nextId++;
            state.user(restaurantToken).orders.put(id, BackendState.json("id", id, "orderCode", orderCode, "serviceType", "food",
                    "status", "requested", "itemsSummary", itemsSummary, "restaurantAcceptedAt", null, "createdAt", BackendState.now()));
            return id;
        }
    }

    /** Moves an order on (e.g. an offer "cancelled" or "driver_assigned"), so it leaves the polls that look for its old status. */
    public void setOrderStatus(int orderId, String status) {
        synchronized (state) {
            BackendState.put(state.order(orderId), "status", status);
        }
    }

    /** The restaurant accepted the order elsewhere (another device): restaurantAcceptedAt is set. */
    public void acceptRestaurantOrder(int orderId) {
        synchronized (state) {
            BackendState.put(state.order(orderId), "restaurantAcceptedAt", BackendState.now());
        }
    }

    /** Someone calls the user about an order; the call rings until rejected or ended. Returns its callId. */
    public String startCall(String calleeToken, int orderId, String callerName) {
        synchronized (state) {
            String callId = "call-" + state.nextId++;
            state.user(calleeToken).call = BackendState.json("callId", callId, "orderId", orderId, "callerName", callerName,
                    "status", "ringing", "startedAt", BackendState.now());
            return callId;
        }
    }

    /** The caller hangs up: the user's ringing call is gone. */
    public void endCall(String calleeToken) {
        synchronized (state) {
            state.user(calleeToken).call = null;
        }
    }

    /** A driver asks the customer to approve going on outside the radius: a pending unread notification. Returns its requestId. */
    public int requestRadiusApproval(String customerToken, int orderId, String title, String body) {
        synchronized (state) {
            int requestId = state.nextId++;
            state.user(customerToken).notifications.add(BackendState.json("id", state.nextId++,
                    "type", "order_status_radius_approval_request", "title", title, "body", body, "orderId", orderId,
                    "readStatus", "unread", "createdAt", BackendState.now(),
                    "data", BackendState.json("requestId", requestId, "orderId", orderId, "approvalStatus", "pending")));
            return requestId;
        }
    }

    /** The driver withdraws the request: it is no longer pending. */
    public void cancelRadiusApproval(String customerToken, int requestId) {
        synchronized (state) {
            for (JSONObject notification : state.user(customerToken).notifications) {
                JSONObject data = notification.optJSONObject("data");
                if (data != null && data.optInt("requestId") == requestId) {
                    BackendState.put(data, "approvalStatus", "cancelled");
                }
            }
        }
    }

    /** Someone of senderRole writes to the user in an order's chat; returns the message id. */
    public int postChatMessage(String recipientToken, int orderId, String senderRole, String senderName, String message) {
        synchronized (state) {
            int id = state.nextId++;
            state.user(recipientToken).messages.add(BackendState.json("id", id, "orderId", orderId, "senderRole", senderRole,
                    "senderName", senderName, "message", message, "readAt", null, "createdAt", BackendState.now()));
            return id;
        }
    }

    /** The restaurant's availability as the backend holds it ("online" or "offline"), set from elsewhere. */
    public void setRestaurantAvailability(String restaurantToken, String availabilityStatus) {
        synchronized (state) {
            state.user(restaurantToken).availability = availabilityStatus;
        }
    }

    /** The heartbeat interval the backend asks this user for in its heartbeat replies. */
    public void setHeartbeatInterval(String token, int seconds) {
        synchronized (state) {
            state.user(token).heartbeatIntervalSeconds = seconds;
        }
    }

    /**
     * Sends the readiness probe with a fresh nonce to each socket of the user; each ack lands in
     * readinessAcks(). Returns the nonce, or null when the user has no socket connected.
     */
    public String probeReadiness(String token) {
        String nonce = UUID.randomUUID().toString();
        List<SocketIOClient> clients = new ArrayList<>();
        synchronized (state) {
            for (Map.Entry<UUID, String> entry : socketTokens.entrySet()) {
                SocketIOClient client = entry.getValue().equals(token) ? server.getClient(entry.getKey()) : null;
                if (client != null) {
                    clients.add(client);
                }
            }
        }
        for (SocketIOClient client : clients) {
            client.sendEvent(READINESS_PROBE_EVENT, new AckCallback<Object>(Object.class, 10) {
                @Override
                public void onSuccess(Object result) {
                    synchronized (state) {
                        JSONObject ack = BackendState.copy(result);
                        record("ACK", READINESS_PROBE_EVENT, token, ack, 200);
                        readinessAcks.add(BackendState.put(ack, "token", token));
                    }
                }
            }, Collections.singletonMap("nonce", nonce));
        }
        return clients.isEmpty() ? null : nonce;
    }

    private void record(String method, String event, String token, Object body, int status) {
        requests.add(new Request(method, event, "", Collections.singletonMap("token", token == null ? "" : token),
                body == null ? "" : body.toString(), status));
    }

    /** Answers the REST calls that reach the end of netty-socketio's pipeline (anything not under /socket.io/). */
    private final class RestHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext context, FullHttpRequest request) {
            QueryStringDecoder decoder = new QueryStringDecoder(request.uri());
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, String> header : request.headers()) {
                headers.put(header.getKey(), header.getValue());
            }
            Map<String, String> query = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> parameter : decoder.parameters().entrySet()) {
                query.put(parameter.getKey(), parameter.getValue().get(0));
            }
            String override = headers.get("X-HTTP-Method-Override");
            String method = override != null && request.method().name().equals("POST") ? override.toUpperCase() : request.method().name();
            String path = decoder.path();
            String body = request.content().toString(StandardCharsets.UTF_8);
            BackendState.Reply reply;
            synchronized (state) {
                reply = path.startsWith(BASE_PATH + "/")
                        ? state.handle(method, path.substring(BASE_PATH.length()), query, headers, body)
                        : BackendState.error(404, "Route not found.");
                requests.add(new Request(method, path.startsWith(BASE_PATH + "/") ? path.substring(BASE_PATH.length()) : path,
                        decoder.rawQuery(), headers, body, reply.status()));
            }
            byte[] bytes = reply.body().toString().getBytes(StandardCharsets.UTF_8);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(reply.status()),
                    Unpooled.wrappedBuffer(bytes));
            response.headers().set("Content-Type", "application/json; charset=utf-8").set("Content-Length", bytes.length).set("Connection", "close");
            context.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
