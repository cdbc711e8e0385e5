// Stand-in for AndroidX camera's AsyncFunction: turns a value into a future.
package futureutils;

public interface AsyncTransform {
    concurrent.FutureResult apply(Object input);
}
