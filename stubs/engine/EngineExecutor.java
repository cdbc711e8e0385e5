// Stand-in for the Flutter engine's Dart executor: the binary messenger the channels are built on.
package engine;

import messaging.Messenger;

public class EngineExecutor {
    public final Messenger messenger;

    public EngineExecutor(Messenger messenger) {
        this.messenger = messenger;
    }
}
