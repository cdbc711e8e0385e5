// Stand-in for Play services' LocationSettingsResult: the location settings states.
package locationsettings;

public class SettingsResult {
    public final SettingsStates states;

    public SettingsResult(SettingsStates states) {
        this.states = states;
    }
}
