// Stand-in for the when-mapping over an audio source's states under another name: core.States'.
package capture;

public class States extends core.States {
    public static int indexOf(int state) {
        return ordinal(state);
    }
}
