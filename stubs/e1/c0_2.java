// Stand-in for CameraX's recording in progress under its obfuscated name: o is its audio source.
package e1;

public class c0_2 {
    public h1.c_2 o;
}
