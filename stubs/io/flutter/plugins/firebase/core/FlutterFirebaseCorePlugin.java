// Stand-in for the Firebase core plugin (FlutterFirebaseCorePlugin): its application context, and
// the custom auth domains by app name.
package io.flutter.plugins.firebase.core;

import android.content.Context;

import java.util.HashMap;

public class FlutterFirebaseCorePlugin {
    public static final HashMap customAuthDomain = new HashMap();
    public Context applicationContext;
}
