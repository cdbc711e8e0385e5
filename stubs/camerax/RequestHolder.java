// Stand-in for AndroidX camera's holder of a use-case listener.
package camerax;

public interface RequestHolder {
    void setListener(UseCaseListener listener);
}
