// Stand-in for Play services' Tasks.await under its obfuscated name: blocks until the task
// completes, then gives its result or throws its failure wrapped in ExecutionException.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.concurrent.ExecutionException;

import tasks.UpdateTask;

public class ja_2 {
    public static Object a(UpdateTask task) throws ExecutionException, InterruptedException {
        return task.await();
    }
}
