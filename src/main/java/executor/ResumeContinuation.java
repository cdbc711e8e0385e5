/*
 * Carries the state of a suspended ChannelHolder.await call between resumptions and reenters await
 * when it resumes.
 */
package executor;

import camera.ChannelHolder;

import continuation.ContinuationBase;

/** Continuation state for {@link ChannelHolder#await}. */
public final class ResumeContinuation
        extends ContinuationBase {
    public int label;

    public Object result;

    public int bits;

    public final ChannelHolder owner;

    public ResumeContinuation(ChannelHolder owner,
            ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The result is stored and the sign bit of bits is set before await is called again with
        // this object.
        this.bits |= Integer.MIN_VALUE;
        return ChannelHolder.await(this.owner, this);
    }
}
