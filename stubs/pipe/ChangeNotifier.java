// Stand-in for a bundled camera library's change notifier: a preview task that tells its observers.
package pipe;

public interface ChangeNotifier extends preview.PreviewTask {
}
