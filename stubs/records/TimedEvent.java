// Stand-in for one of a bundled library's timed records (a Kotlin data class), renamed in this build.
package records;

public final class TimedEvent extends TimedRecord {
    public TimedEvent(Long time, int count, boolean flag) {
        super(time, count, flag);
    }

    @Override
    protected TimedRecord with(Long time, int count, boolean flag) {
        return new TimedEvent(time, count, flag);
    }
}
