// Stand-in for a bundled library's operation waiting for a scheduled event.
package async;

public interface PendingOperation {
    void handle(scheduling.ScheduledEvent event);
}
