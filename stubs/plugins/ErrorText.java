// Stand-in for a bundled location plugin's error codes and texts, and Kotlin's string concatenation.
package plugins;

/**
 * Looks up an error's code and text by array index; concat joins its parts' string forms in order.
 */
public class ErrorText {
    private static final String[] CODES = {"ACTIVITY_MISSING", "PERMISSION_DENIED", "POSITION_UPDATE_FAILED", "LOCATION_SERVICES_DISABLED"};
    private static final String[] DESCRIPTIONS = {
        "No activity is attached to the plugin.",
        "The user denied the location permission.",
        "The position could not be read.",
        "Location services are disabled."
    };

    public static String codeOf(int error) {
        return CODES[error];
    }

    public static String descriptionOf(int error) {
        return DESCRIPTIONS[error];
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
