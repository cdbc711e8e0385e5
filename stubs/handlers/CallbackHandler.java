// Stand-in for a bundled library's Handler subclass, renamed in this build: a Handler on the given looper.
package handlers;

import android.os.Handler;
import android.os.Looper;

public class CallbackHandler extends Handler {
    public CallbackHandler(Looper looper) {
        super(looper);
    }
}
