// Stand-in for Firebase messaging's wakeful-intent completion: the intents whose work is finished.
package intents;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IntentHandler {
    public static final List<Intent> finished = new CopyOnWriteArrayList<>();

    public static void handle(Intent intent) {
        finished.add(intent);
    }
}
