// Stand-in for the activity layer below AndroidX activity's ComponentActivity: reaches the platform's
// own back handling, past any override in a subclass.
package app.lifecycle.hooks;

import android.app.Activity;

public class BackAwareActivity extends Activity {
    public static void invokeDefaultBack(BackAwareActivity activity) {
        activity.platformBack();
    }

    private void platformBack() {
        super.onBackPressed();
    }
}
