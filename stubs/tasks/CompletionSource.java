// Stand-in for Play services' TaskCompletionSource under another name: app.tasks' with complete and fail.
package tasks;

public class CompletionSource extends app.tasks.TaskCompletionSource {
    public void complete(Object result) {
        setResult(result);
    }

    public void fail(Exception exception) {
        setException(exception);
    }
}
