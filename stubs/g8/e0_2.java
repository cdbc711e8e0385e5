// Stand-in for CameraX's video Recording under its obfuscated name: q is the Recorder it records
// with.
package g8;

public class e0_2 {
    public Object q;
}
