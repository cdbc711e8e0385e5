// Stand-in for a bundled camera library's camera event; only its type is used.
package camera;

public interface CameraEvent {
}
