// Stand-in for a bundled maps plugin's tile lookup result, built from a Result's raw value: the tile
// data, or (from a core.Failure) the error that left it null.
package tiles;

public class TileResult {
    public final Object data;
    public final Throwable error;

    public TileResult(Object data) {
        boolean failed = data instanceof core.Failure;
        this.data = failed ? null : data;
        this.error = failed ? ((core.Failure) data).exception : null;
    }
}
