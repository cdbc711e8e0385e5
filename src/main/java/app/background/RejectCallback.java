package app.background;

/**
 * Runs when a declined call's request has ended, and ends the broadcast that asked for it.
 */
public final class RejectCallback implements wc.a_2 {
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
