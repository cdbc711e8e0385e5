// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.getFuture under an obfuscated name:
// the future that the resolver's completer completes.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import concurrent.FutureResult;

import futures.FutureCompleter;
import futures.FutureResolver;

public class ze {
    public static FutureResult a(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        try {
            resolver.runTask(completer);
        } catch (RuntimeException e) {
            completer.fail(e);
        }
        return completer.future;
    }
}
