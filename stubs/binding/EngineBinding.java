// Stand-in for the Flutter engine (FlutterEngine): here only its Dart executor and messenger.
package binding;

import engine.EngineExecutor;

import messaging.Messenger;

public class EngineBinding {
    public final EngineExecutor executor;

    public EngineBinding() {
        this.executor = new EngineExecutor(new Messenger());
    }
}
