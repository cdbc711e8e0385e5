// Stand-in for a CameraX state observer: receives the new state.
package camerax;

public interface StateObserver {
    void onNewData(Object state);
}
