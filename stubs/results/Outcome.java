// Stand-in for the Kotlin runtime's Result under another name: the same as lang.Outcome.
package results;

public class Outcome extends lang.Outcome {
    public Outcome(Object value) {
        super(value);
    }
}
