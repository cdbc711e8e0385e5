// Stand-in for a bundled plugin's receiver of a payload or an error.
package results;

public interface ResultTarget {
    void onResult(payloads.Payload payload);

    void onError(Exception error);
}
