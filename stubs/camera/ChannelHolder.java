// Stand-in for a bundled camera library's holder of a value completed later: the suspending await
// answers it at once when completed, else resumes its caller when complete is called.
package camera;

import context.Resumable;

import continuation.ContinuationBase;

import executor.ResumeContinuation;

import java.util.ArrayList;
import java.util.List;

import suspend.CoroutineMarker;

public class ChannelHolder {
    private final List<Resumable> waiters = new ArrayList<>();
    private boolean completed;
    private Object value;
    /** A queue of strings saved under key in preferences, each followed by separator. */
    public final java.util.ArrayDeque<String> queue = new java.util.ArrayDeque<>();
    public android.content.SharedPreferences preferences;
    public String key;
    public String separator;
    /** The event pipeline whose channel this holder offers camera events to. */
    public pipeline.EventPipeline pipeline;

    /** Completes the holder once; later calls are ignored. */
    public void complete(Object value) {
        List<Resumable> waiting;
        synchronized (this) {
            if (completed) {
                return;
            }
            this.value = value;
            completed = true;
            waiting = new ArrayList<>(waiters);
            waiters.clear();
        }
        for (Resumable waiter : waiting) {
            waiter.resumeWith(value);
        }
    }

    /** The completed value, or COROUTINE_SUSPENDED until it comes (label 1 answers the resumed value). */
    public static Object await(ChannelHolder holder, ContinuationBase completion) {
        ResumeContinuation state;
        if (completion instanceof ResumeContinuation
                && (((ResumeContinuation) completion).bits & Integer.MIN_VALUE) != 0) {
            state = (ResumeContinuation) completion;
            state.bits -= Integer.MIN_VALUE;
        } else {
            state = new ResumeContinuation(holder, completion);
        }
        if (state.label == 1) {
            return state.result;
        }
        synchronized (holder) {
            if (holder.completed) {
                return holder.value;
            }
            state.label = 1;
            holder.waiters.add(state);
        }
        return CoroutineMarker.COROUTINE_SUSPENDED;
    }
}
