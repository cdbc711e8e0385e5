// Stand-in for Firebase messaging's queued intent work: the intent and the completion its waiters wait on.
package services;

import android.content.Intent;

import java.util.concurrent.CompletableFuture;

public class IntentWork {
    public final Intent intent;
    public final CompletableFuture<Object> completion = new CompletableFuture<>();

    public IntentWork(Intent intent) {
        this.intent = intent;
    }
}
