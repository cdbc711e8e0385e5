// Stand-in for a bundled camera library's capture result: its values by capture-result key.
package camera;

import java.util.Map;

public class CaptureResultHolder {
    public final Map<Object, Object> values;

    public CaptureResultHolder(Map<Object, Object> values) {
        this.values = values;
    }
}
