// Stand-in for Play services' Task under its obfuscated name: b adds a success listener on an
// executor, i a failure listener; the work is tasks.UpdateTask's.
package h7;

import java.util.concurrent.Executor;

import tasks.FailureListener;
import tasks.SuccessListener;
import tasks.UpdateTask;

public class o_2 extends UpdateTask {
    public o_2 b(Executor executor, SuccessListener listener) {
        addOnSuccessListener(executor, listener);
        return this;
    }

    public o_2 i(FailureListener listener) {
        addOnFailureListener(listener);
        return this;
    }
}
