// Stand-in for the Kotlin runtime's Result helpers under its obfuscated name: a is
// exceptionOrNull, the exception of a core.Failure, else null.
package ic;

public class i {
    public static Throwable a(Object result) {
        return result instanceof core.Failure ? ((core.Failure) result).exception : null;
    }
}
