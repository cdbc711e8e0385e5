// Stand-in for a bundled camera library's source-bound surface: the source it follows now, and
// refresh to rebuild it for that source.
package recording;

public abstract class Disposable {
    public volatile pipeline.SourceToken activeSource;

    public abstract void refresh();
}
