// Stand-in for CameraX's Recorder under its obfuscated name: Z is whether audio is silenced, O
// applies it to the audio source in use.
package e1;

public class j0_2 {
    public boolean Z;
    public c0_2 active;

    public void O(boolean notify) {
        if (active != null && active.o != null) {
            active.o.q = Z;
            if (active.o.g == 2) {
                active.o.a();
            }
        }
    }
}
