// Stand-in for Play services' Preconditions under its obfuscated name: e is checkNotEmpty with a
// message.
package app.gms.connection;

public class v_2 extends Preconditions {
    public static String e(String value, Object message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }
}
