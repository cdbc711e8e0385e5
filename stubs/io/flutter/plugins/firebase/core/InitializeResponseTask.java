// Stand-in for the Firebase core plugin's initialization step: answers the response for the
// initialized app.
package io.flutter.plugins.firebase.core;

import com.google.firebase.FirebaseApp;

import tasks.TaskSource;

public class InitializeResponseTask implements Runnable {
    public final FirebaseApp app;
    public final TaskSource source;

    public InitializeResponseTask(FlutterFirebaseCorePlugin plugin, FirebaseApp app, TaskSource source) {
        this.app = app;
        this.source = source;
    }

    @Override
    public void run() {
        source.setResult(new PigeonInitializeResponse(app.name, app.options));
    }
}
