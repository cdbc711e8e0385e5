// Stand-in for a pigeon-generated plugin's instance-manager message handler: the API it serves.
package pigeon;

public class InstanceManagerHandler {
    public final ProxyApi api;

    public InstanceManagerHandler(ProxyApi api) {
        this.api = api;
    }
}
