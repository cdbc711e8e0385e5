/*
 * Creates view models by calling a class's no-argument constructor through reflection. A missing,
 * inaccessible or uninstantiable constructor is reported through ErrorHelper.fail, and anything
 * else thrown is passed on unchanged by rethrow.
 */
package androidx.lifecycle;

import errors.ErrorHelper;

public class NewInstanceFactory implements Factory {
    public static NewInstanceFactory sInstance;
    
    @Override
    public ViewModel create(Class cls) {
        try {
            try {
                Object obj = cls.getDeclaredConstructor().newInstance();
                obj.getClass();
                return (ViewModel) obj;
            } catch (NoSuchMethodException e) {
                ErrorHelper.fail("Cannot create an instance of ", cls, e);
            } catch (InstantiationException e) {
                ErrorHelper.fail("Cannot create an instance of ", cls, e);
            } catch (IllegalAccessException e) {
                ErrorHelper.fail("Cannot create an instance of ", cls, e);
            }
            // Reached only if ErrorHelper.fail returns instead of throwing.
            return null;
        } catch (Throwable t) {
            // Written as throw so the compiler accepts that control cannot fall through; rethrow
            // itself never returns.
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
