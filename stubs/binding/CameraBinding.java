// Stand-in for a bundled camera plugin's camera binding: whether its camera is bound.
package binding;

public class CameraBinding {
    public boolean bound;
}
