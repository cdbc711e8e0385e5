// Stand-in for the Kotlin runtime's EmptySet, renamed in this build.
package jc;

import java.util.Collections;
import java.util.Set;

public class u_2 {
    public static final Set o = Collections.emptySet();
}
