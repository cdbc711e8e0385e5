// Stand-in for Play services' TaskApiCall.Builder: the remote call to run and its method key.
package apicall;

public final class TaskCallBuilder {
    public Object call;
    public int methodKey;

    public static TaskCallBuilder builder() {
        return new TaskCallBuilder();
    }

    public TaskCallBuilder build() {
        if (call == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return this;
    }
}
