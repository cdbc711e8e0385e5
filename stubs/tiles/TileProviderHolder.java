// Stand-in for a bundled maps plugin's tile provider wait: the tile found and the latch counted
// down when the lookup ends.
package tiles;

import java.util.concurrent.CountDownLatch;

public class TileProviderHolder {
    public TileData tile;
    public final Object latch = new CountDownLatch(1);
}
