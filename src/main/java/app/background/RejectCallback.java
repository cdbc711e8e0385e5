package app.background;

import kotlin.jvm.functions.Function0;

/**
 * Runs when a declined call's request has ended, and ends the broadcast that asked for it.
 */
public final class RejectCallback implements Function0 {
    public final PendingResultFinisher finisher;

    public RejectCallback(PendingResultFinisher finisher) {
        this.finisher = finisher;
    }

    @Override
    public final Object invoke() {
        if (this.finisher != null) {
            this.finisher.invoke();
        }
        return core.Unit.INSTANCE;
    }
}
