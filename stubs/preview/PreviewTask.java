// Stand-in for a bundled camera library's preview task: execute runs it.
package preview;

public interface PreviewTask {
    void execute();
}
