// Stand-in for AndroidX camera video's audio error listener.
package recording;

public interface ErrorSink {
    void accept(Throwable error);
}
