// Stand-in for Play services' TaskCompletionSource: the side that completes its task (the
// tasks.UpdateTask stand-in).
package tasks;

public class TaskSource {
    public final UpdateTask task = new UpdateTask();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }

    public boolean trySetResult(Object result) {
        task.setResult(result);
        return true;
    }
}
