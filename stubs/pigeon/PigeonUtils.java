// Stand-in for a pigeon-generated plugin's result wrapper: a reply of one element, the value.
package pigeon;

import java.util.Collections;
import java.util.List;

public class PigeonUtils {
    public static List wrapResult(Object value) {
        return Collections.singletonList(value);
    }
}
