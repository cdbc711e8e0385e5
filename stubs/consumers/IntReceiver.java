// Stand-in for a bundled library's int consumer, renamed in this build.
package consumers;

public interface IntReceiver {
    void accept(int value);
}
