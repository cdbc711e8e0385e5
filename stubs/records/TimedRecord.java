// Stand-in for a bundled library's timed records (Kotlin data classes), renamed in this build: a
// time with a count and a flag. copy is the data class's copy with defaults: bit 0 of mask keeps
// the record's time, bit 1 its count, bit 2 its flag; each record type makes its own kind.
package records;

public abstract class TimedRecord {
    public final Long time;
    public final int count;
    public final boolean flag;

    protected TimedRecord(Long time, int count, boolean flag) {
        this.time = time;
        this.count = count;
        this.flag = flag;
    }

    protected abstract TimedRecord with(Long time, int count, boolean flag);

    public static TimedRecord copy(TimedRecord record, Long time, int count, boolean flag, int mask) {
        return record.with((mask & 1) != 0 ? record.time : time, (mask & 2) != 0 ? record.count : count, (mask & 4) != 0 ? record.flag : flag);
    }
}
