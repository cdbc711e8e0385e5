// Stand-in for AndroidX arch's Function: turns an input into an output.
package functions;

public interface Transform {
    Object applyFunction(Object input);
}
