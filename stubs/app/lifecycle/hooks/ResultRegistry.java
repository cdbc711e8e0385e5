// Stand-in for AndroidX activity's ActivityResultRegistry: request codes to keys, the callback and
// launched state of each key, and the results kept for keys without a callback.
package app.lifecycle.hooks;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import callbacks.CallbackEntry;

import java.util.ArrayList;
import java.util.HashMap;

import outcome.ResultWrapper;

public class ResultRegistry {
    public final HashMap<Integer, String> requestKeys = new HashMap<>();
    public final HashMap<String, CallbackEntry> callbackEntries = new HashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    public final Bundle pendingExtras = new Bundle();
    public final HashMap<String, Object> pendingResults = new HashMap<>();

    /** Delivers an activity result (its code and data) as ResultDispatchTask kind 0 delivers a value. */
    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        new ResultDispatchTask(requestCode, 0, this, new ResultWrapper(new Instrumentation.ActivityResult(resultCode, data))).run();
    }
}
