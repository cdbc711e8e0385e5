// Stand-in for Play services' Task as a completion listener reads it.
package tasks;

public interface TaskResult {
    boolean isSuccessful();

    Object getResult();
}
