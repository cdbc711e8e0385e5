// Stand-in for the Kotlin runtime's base continuation of suspend functions, renamed in this build:
// a resume runs invokeSuspend and hands a finished result (or the thrown failure) to completion.
package continuation;

import context.Resumable;

import core.Failure;

import suspend.CoroutineMarker;

public abstract class ContinuationBase implements Resumable {
    public final Resumable completion;

    public ContinuationBase(Resumable completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == CoroutineMarker.COROUTINE_SUSPENDED) {
                return;
            }
        } catch (Throwable e) {
            outcome = new Failure(e);
        }
        if (completion != null) {
            completion.resumeWith(outcome);
        }
    }
}
