// Stand-in for Play services' TaskCompletionSource under its obfuscated name: a is its task (the
// tasks.UpdateTask stand-in); b sets the result, a(e) the exception, d tries to set the result.
package h7;

import tasks.UpdateTask;

public class j_2 {
    public final UpdateTask a = new UpdateTask();

    public void b(Object result) {
        a.setResult(result);
    }

    public void a(Exception exception) {
        a.setException(exception);
    }

    public boolean d(Object result) {
        a.setResult(result);
        return true;
    }
}
