// Stand-in for AndroidX camera video's VideoRecordEvent; only its type is used.
package recording;

public interface RecordingEvent {
}
