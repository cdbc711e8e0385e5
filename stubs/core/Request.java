// Stand-in for a bundled camera library's request: runs when its queue submits it.
package core;

public interface Request extends Runnable {
}
