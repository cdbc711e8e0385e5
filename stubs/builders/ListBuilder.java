// Stand-in for the Kotlin runtime's ListBuilder (the list behind buildList), renamed in this build.
package builders;

import java.util.ArrayList;

public final class ListBuilder extends ArrayList<Object> {
}
