// Stand-in for AndroidX camera's internal camera: release answers the future of its release.
package core;

public interface CameraHandle {
    concurrent.FutureResult release();
}
