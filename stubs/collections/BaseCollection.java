// Stand-in for the Kotlin runtime's AbstractCollection, renamed in this build.
package collections;

import java.util.AbstractCollection;

public abstract class BaseCollection extends AbstractCollection<Object> {
}
