// Stand-in for a bundled contacts plugin's method handler: the main-thread handler its answers are
// posted on and the result of the call being answered.
package app.bridge;

import android.os.Handler;
import android.os.Looper;

import methods.MethodResult;

public class RouteHandler {
    public final Object mainHandler = new Handler(Looper.getMainLooper());
    public MethodResult result;
}
