// Stand-in for a pigeon-generated plugin's API registrar: its instance manager.
package pigeon;

public class ProxyApi {
    public final InstanceManager instanceManager = new InstanceManager();
}
