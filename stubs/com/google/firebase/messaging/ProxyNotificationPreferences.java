// Stand-in for Firebase Messaging's shared-preferences helper: the messaging library's own
// preferences file.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public class ProxyNotificationPreferences {
    public static SharedPreferences getPreference(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
