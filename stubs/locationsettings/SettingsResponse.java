// Stand-in for Play services' LocationSettingsResponse: the result it wraps.
package locationsettings;

public class SettingsResponse {
    public final SettingsResult result;

    public SettingsResponse(SettingsResult result) {
        this.result = result;
    }
}
