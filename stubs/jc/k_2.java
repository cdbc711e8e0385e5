// Stand-in for the Kotlin runtime's Collection.plus(Iterable), renamed in this build.
package jc;

import java.util.ArrayList;
import java.util.Collection;

public class k_2 {
    public static ArrayList z(Collection first, Iterable second) {
        ArrayList result = new ArrayList(first);
        for (Object element : second) {
            result.add(element);
        }
        return result;
    }
}
