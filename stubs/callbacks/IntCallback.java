// Stand-in for a bundled library's int-valued callback, renamed in this build.
package callbacks;

public interface IntCallback {
    void onValue(int value);
}
