/*
 * Mutable holder for an interval and a deadline in milliseconds. Kind 1 prints them as
 * "interval/deadline", for example "30000/0"; other kinds use Object's toString.
 */
package app.background;

public final class TimingState {
    public final int kind;
    public long deadlineMillis;
    public long intervalMillis;

    public TimingState(long intervalMillis, int kind, long deadlineMillis) {
        this.kind = kind;
        this.intervalMillis = intervalMillis;
        this.deadlineMillis = deadlineMillis;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 1: 
        }
        return "" + this.intervalMillis + '/' + this.deadlineMillis;
    }

    public TimingState() {
        this.kind = 0;
    }
}
