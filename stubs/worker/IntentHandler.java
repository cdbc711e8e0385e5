// Stand-in for a bundled plugin's intent handler.
package worker;

import android.content.Intent;

public interface IntentHandler {
    void handle(Intent intent);
}
