// Stand-in for the Kotlin runtime's EmptyList, renamed in this build.
package collections;

import java.util.Collections;
import java.util.List;

public class EmptyItems {
    public static final List EMPTY_LIST = Collections.emptyList();
}
