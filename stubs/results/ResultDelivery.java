// Stand-in for a bundled plugin's delivery of a payload or an error to its target.
package results;

public class ResultDelivery {
    public static void deliver(payloads.Payload payload, ResultTarget target) {
        target.onResult(payload);
    }

    public static void deliverError(Exception error, ResultTarget target) {
        target.onError(error);
    }
}
