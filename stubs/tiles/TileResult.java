// Stand-in for a bundled maps plugin's tile lookup result, built from a Result's raw value: the tile
// data, or (from a core.Failure) the error that left it null.
package tiles;

public class TileResult {
    public final Object data;
    public final Throwable error;

    public TileResult(Object data) {
        this.data = data instanceof core.Failure ? null : data;
        this.error = core.Failure.exceptionOrNull(data);
    }
}
