// Stand-in for CameraX's AudioSource under its obfuscated name: q asks for silence, g is the state
// (2 started), a() applies the request to the running input.
package h1;

public class c_2 {
    public boolean q;
    public int g;
    public boolean silenced;

    public void a() {
        silenced = q;
    }
}
