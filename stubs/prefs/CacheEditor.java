// Stand-in for AndroidX DataStore's MutablePreferences under another name: the same class as prefs.MutableSettings.
package prefs;

public class CacheEditor extends MutableSettings {
}
