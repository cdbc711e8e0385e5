// Stand-in for the Firebase core plugin's initialize response: the app's name and options.
package io.flutter.plugins.firebase.core;

import com.google.firebase.FirebaseOptions;

public class PigeonInitializeResponse {
    public final String name;
    public final FirebaseOptions options;

    public PigeonInitializeResponse(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }
}
