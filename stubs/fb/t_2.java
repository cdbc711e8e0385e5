// Stand-in for the Flutter embedding's PluginRegistry.ActivityResultListener under its obfuscated
// name: true when the listener handled the result.
package fb;

import android.content.Intent;

public interface t_2 {
    boolean a(int requestCode, int resultCode, Intent data);
}
