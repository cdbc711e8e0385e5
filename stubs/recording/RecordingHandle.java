// Stand-in for CameraX's video Recording: the recorder it records with.
package recording;

public class RecordingHandle {
    public Object recorder;
}
