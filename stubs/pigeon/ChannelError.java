// Stand-in for a pigeon-generated plugin's FlutterError: a code, message and details sent back to
// the Dart side.
package pigeon;

public class ChannelError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public ChannelError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
