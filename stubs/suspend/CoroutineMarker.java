// Stand-in for the Kotlin runtime's COROUTINE_SUSPENDED marker, renamed in this build: returned by
// a suspending call that will answer later through its continuation.
package suspend;

public enum CoroutineMarker {
    COROUTINE_SUSPENDED
}
