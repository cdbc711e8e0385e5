// Stand-in for Play services' callbacks interface that a bound service answers a client through.
package app.gms.connection;

import android.os.IInterface;

public interface GmsCallbacks extends IInterface {
}
