// Stand-in for a pigeon-generated proxy API's reply callback for a camera instance; as
// NewInstanceCallback.
package pigeon;

public interface CameraInstanceCallback extends NewInstanceCallback {
}
