package app.background;

/**
 * What made the app poll orders now (the X-AlfaGo-Fetch-Source header): one of TransportModes,
 * anything else counts as "polling".
 */
public abstract class OrderFetchSources {
    public static String normalize(String source) {
        String value = source == null ? "" : source.trim();
        return TransportModes.TRANSPORTS.contains(value) ? value : "polling";
    }
}
