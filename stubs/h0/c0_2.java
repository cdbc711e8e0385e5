// Stand-in for a CameraX state listener under its obfuscated name: a receives the new state.
package h0;

public interface c0_2 {
    void a(Object state);
}
