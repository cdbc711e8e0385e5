// Stand-in for AndroidX camera's use-case state listener; only its type is used.
package camerax;

public interface UseCaseListener {
}
