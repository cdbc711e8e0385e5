/*
 * Watches shared preferences and asks the foreground service to run its task of kind 4 whenever a
 * role_icon_ key changes.
 */
package app.background;

import android.content.SharedPreferences;

import com.alrovo.alfago.AlfaGoForegroundService;

import text.TextCompare;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final AlfaGoForegroundService service;

    public PreferenceChangeListener(AlfaGoForegroundService alfaGoForegroundService) {
        this.service = alfaGoForegroundService;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is skipped; recent platform versions send one when the preferences are
        // cleared.
        if (key != null && TextCompare.startsWith(key, "role_icon_", false)) {
            AlfaGoForegroundService service = this.service;
            // The work is posted to the service's handler rather than done inline on the
            // listener's thread.
            service.handler.post(new ServiceTask(service, 4));
        }
    }
}
