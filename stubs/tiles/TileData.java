// Stand-in for a bundled maps plugin's tile; only its type is used.
package tiles;

public interface TileData {
}
