// Stand-in for AndroidX camera's image reader proxy as a frame listener receives it.
package core;

public interface FrameSource {
}
