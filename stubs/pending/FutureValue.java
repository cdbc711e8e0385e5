// Stand-in for a bundled plugin's future payload.
package pending;

import java.util.concurrent.Future;

public interface FutureValue extends Future<Object> {
}
