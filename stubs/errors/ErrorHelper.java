// Stand-in for a bundled library's throw helper, renamed in this build: fails with the message, the class and the cause.
package errors;

public class ErrorHelper {
    public static void fail(String message, Class cls, Throwable cause) {
        throw new RuntimeException(message + cls, cause);
    }
}
