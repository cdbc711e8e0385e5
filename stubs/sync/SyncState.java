// Stand-in for Firebase messaging's auto-init state: whether it is enabled, and its FirebaseMessaging.
package sync;

public class SyncState {
    public boolean enabled;
    public Object messaging;

    public boolean isEnabled() {
        return enabled;
    }
}
