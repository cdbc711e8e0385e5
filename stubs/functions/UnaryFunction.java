// Stand-in for the Kotlin runtime's one-argument function type under another name: functions.Callback.
package functions;

public interface UnaryFunction extends Callback {
}
