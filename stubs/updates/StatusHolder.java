// Stand-in for a bundled location plugin's service-status holder: update publishes a status.
package updates;

public abstract class StatusHolder {
    public Object status;

    public abstract void update(Object status);
}
