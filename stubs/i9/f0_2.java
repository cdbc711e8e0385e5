// Stand-in for Firebase Messaging's shared-preferences helper under its obfuscated name: e is the
// messaging library's own preferences file.
package i9;

import android.content.Context;
import android.content.SharedPreferences;

public class f0_2 {
    public static SharedPreferences e(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences("com.google.firebase.messaging", 0);
    }
}
