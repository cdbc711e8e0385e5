// Stand-in for a pigeon-generated plugin's removal notice for the handler whose instance was released.
package pigeon;

public class RemovalCallback {
    public final InstanceManagerHandler handler;

    public RemovalCallback(InstanceManagerHandler handler) {
        this.handler = handler;
    }
}
