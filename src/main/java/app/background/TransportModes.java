/*
 * Read-only set holding the four transport mode names.
 */
package app.background;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class TransportModes {
    public static final Set TRANSPORTS = SetsKt.setOf(new String[]{"socket", "fcm", "reconnect", "polling"});
}
