// Stand-in for a bundled camera library's camera connection: closed once, closing its owner's handle.
package media;

public class ConnectionHolder {
    public final Object lock = new Object();
    public boolean closed;
    public final ConnectionOwner owner;

    public ConnectionHolder(ConnectionOwner owner) {
        this.owner = owner;
    }
}
