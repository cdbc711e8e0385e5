// Stand-in for a bundled runtime's throw helpers under their obfuscated name.
package org.webrtc;

public class v_2 {
    /** Fails: the caller reached a state that should not be. */
    public static void b() {
        throw new IllegalStateException();
    }

    /** Fails with the message and the cause. */
    public static void k(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    /** Fails with the cause. */
    public static void l(Throwable cause) {
        throw new RuntimeException(cause);
    }
}
