// Stand-in for AndroidX camera video's use case as a stream-update source's owner; only its type is used.
package video;

public interface Disposable {
}
