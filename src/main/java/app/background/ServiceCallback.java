package app.background;

import com.alrovo.alfago.AlfaGoForegroundService;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

import tasks.StatusUpdateTask;

/**
 * Listener for the restaurant's realtime socket; kind 0 connect, 1 disconnect or connect error,
 * 2 the readiness probe. Events arrive on the socket's thread and are handed to the service
 * handler.
 */
public final class ServiceCallback implements Emitter.Listener {
    public final AlfaGoForegroundService service;
    public final Socket socket;
    public final int kind;

    public ServiceCallback(AlfaGoForegroundService service, Socket socket, int kind) {
        this.service = service;
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public final void call(Object... args) {
        AlfaGoForegroundService service = this.service;
        switch (this.kind) {
            case 0:
                service.handler.post(new StatusUpdateTask(0, service, this.socket, service.trackingToken, true));
                return;
            case 1:
                service.handler.post(new ServiceStateTask(service, this.socket, 1));
                return;
            default:
                // The probe carries {"nonce"} and, as its last argument, the ack to answer with.
                Object first = args.length > 0 ? args[0] : null;
                String nonce = first instanceof JSONObject ? ((JSONObject) first).optString("nonce", "") : "";
                Object last = args.length > 0 ? args[args.length - 1] : null;
                if (last instanceof Ack) {
                    service.handler.post(new app.dispatch.DeferredTask(service, this.socket, (Ack) last, nonce));
                }
                return;
        }
    }
}
