// Stand-in for Play services' TaskCompletionSource: the side that completes its task.
package app.tasks;

public class TaskCompletionSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.finish(null);
    }

    public void setException(Exception exception) {
        task.finish(exception);
    }

    public void setCanceled() {
        task.finish(null);
    }
}
