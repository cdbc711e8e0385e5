// Stand-in for Play services' Preconditions (argument and state checks); its equality check is
// the Kotlin runtime's Intrinsics.areEqual.
package app.gms.connection;

import kotlin.jvm.internal.Intrinsics;

/**
 * Checks each argument or state, returning the value when it passes and otherwise throwing
 * NullPointerException, IllegalArgumentException or IllegalStateException.
 */
public class Preconditions {
    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static Object checkNotNull(Object value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static String checkNotEmpty(String value, Object message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }

    /** IllegalStateException when the condition fails. */
    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
