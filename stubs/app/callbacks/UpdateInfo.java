// Stand-in for Play Core's AppUpdateInfo: update availability (2 = available), the available
// version code and the update types (0 flexible, 1 immediate) allowed.
package app.callbacks;

public class UpdateInfo {
    public final int availability;
    public final int versionCode;
    private final boolean flexibleAllowed;
    private final boolean immediateAllowed;

    public UpdateInfo(int availability, int versionCode, boolean flexibleAllowed, boolean immediateAllowed) {
        this.availability = availability;
        this.versionCode = versionCode;
        this.flexibleAllowed = flexibleAllowed;
        this.immediateAllowed = immediateAllowed;
    }

    public boolean isTypeAllowed(int type) {
        return type == 0 ? flexibleAllowed : type == 1 && immediateAllowed;
    }
}
