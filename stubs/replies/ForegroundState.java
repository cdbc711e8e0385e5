// Stand-in for a bundled plugin's foreground tracker: whether the observed owner is started.
package replies;

public class ForegroundState {
    public boolean started;
}
