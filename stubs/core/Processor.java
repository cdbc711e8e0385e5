// Stand-in for a bundled camera library's processor: released or not.
package core;

public class Processor {
    public boolean released;

    public void release() {
        released = true;
    }
}
