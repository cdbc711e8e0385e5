// Stand-in for Firebase messaging's wakeful-intent completion: marks an intent's work finished,
// which releases a wake lock that this device's stand-in messaging never takes.
package intents;

import android.content.Intent;

public class IntentHandler {
    public static void handle(Intent intent) {
    }
}
