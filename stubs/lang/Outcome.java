// Stand-in for the Kotlin runtime's Result, renamed in this build: value holds either the success
// value or a core.Failure.
package lang;

public class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }
}
