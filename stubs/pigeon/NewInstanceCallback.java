// Stand-in for a pigeon-generated proxy API's reply callback: receives the Result of a call made on
// the Dart side.
package pigeon;

public interface NewInstanceCallback {
    void complete(results.Outcome outcome);
}
