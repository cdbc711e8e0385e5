// Stand-in for AndroidX core's TypefaceCompat: the implementation that builds typefaces.
package graphics;

import support.TypefaceImpl;

public class TypefaceFactory {
    public static final TypefaceImpl impl = new TypefaceImpl();
}
