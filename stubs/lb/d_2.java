// Stand-in for the Firebase core plugin (FlutterFirebaseCorePlugin) under its obfuscated name: o is
// its application context, q the custom auth domains by app name.
package lb;

import android.content.Context;

import java.util.HashMap;

public class d_2 {
    public static final HashMap q = new HashMap();
    public Context o;
}
