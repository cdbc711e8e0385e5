// Stand-in for a bundled maps plugin's tile error: its code, message and date.
package tiles;

public class TileError extends Exception {
    public final int errorCode;
    public final String errorMessage;
    public final Object date;

    public TileError(int errorCode, String errorMessage, Object date) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.date = date;
    }
}
