// Stand-in for the Kotlin runtime's EmptyMap, renamed in this build.
package jc;

import java.util.Collections;
import java.util.Map;

public class t_2 {
    public static final Map o = Collections.emptyMap();
}
