package app.background;

import com.alrovo.alfago.MainActivity;

/**
 * Runs on MainActivity's thread. Kind 0 continues the call-permission prompts for the role once
 * the user is back from a settings screen; any other kind delivers the link to the Dart side over
 * the deep_link channel, or keeps it pending until that channel exists.
 */
public final class DeepLinkTask implements Runnable {
    public final MainActivity activity;
    public final String value;
    public final int kind;

    public DeepLinkTask(MainActivity activity, String value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (this.kind == 0) {
            activity.maybeRequestCallPermissions(this.value);
        } else if (activity.deepLinkChannel != null) {
            activity.deepLinkChannel.invokeMethod("onDeepLink", this.value, null);
        } else {
            activity.pendingDeepLink = this.value;
        }
    }
}
