// Stand-in for Play services' OnSuccessListener (Tasks API): told the result of a task that
// succeeded.
package tasks;

public interface SuccessListener {
    void dispatchResult(Object result);
}
