// Stand-in for one of a bundled library's timed records (a Kotlin data class), renamed in this build.
package records;

public final class TimedValue extends TimedRecord {
    public TimedValue(Long time, int count, boolean flag) {
        super(time, count, flag);
    }

    @Override
    protected TimedRecord with(Long time, int count, boolean flag) {
        return new TimedValue(time, count, flag);
    }
}
