// Stand-in for the Firebase core plugin's initialization step under its obfuscated name: answers
// the response for the initialized app.
package lb;

public class c_2 implements Runnable {
    public final o8.f_2 app;
    public final h7.j_2 source;

    public c_2(d_2 plugin, o8.f_2 app, h7.j_2 source) {
        this.app = app;
        this.source = source;
    }

    @Override
    public void run() {
        source.b(new g_2(app.name, app.options));
    }
}
