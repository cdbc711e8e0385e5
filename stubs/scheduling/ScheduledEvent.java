// Stand-in for a bundled library's scheduled event; only its type is used.
package scheduling;

public interface ScheduledEvent {
}
