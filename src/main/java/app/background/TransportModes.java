package app.background;

import java.util.Set;

/**
 * Constant holder; being abstract, it is never instantiated directly.
 */
public abstract class TransportModes {
    public static final Set TRANSPORTS = jc.i.p(new String[]{"socket", "fcm", "reconnect", "polling"});
}
