// Stand-in for the Flutter tool's generated plugin registrant (GeneratedPluginRegistrant), under the
// name this build gives it. It registers the bundled plugin parts that answer on a channel; none of
// the parts in this tree names the channel it answers on (the app's own channels are registered by
// MainActivity), so there is nothing to register.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import binding.EngineBinding;

public final class PluginRegistrant {
    private PluginRegistrant() {
    }

    public static void register(EngineBinding engine) {
        engine.getClass();
    }
}
