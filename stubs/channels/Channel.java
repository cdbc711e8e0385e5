// Stand-in for a bundled camera plugin's channel: attached until detach.
package channels;

public class Channel {
    public boolean attached = true;

    public void detach() {
        attached = false;
    }
}
