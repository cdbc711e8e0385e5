// Stand-in for the Firebase core plugin's initialize response under its obfuscated name: the app's
// name and options.
package lb;

public class g_2 {
    public final String name;
    public final o8.g_2 options;

    public g_2(String name, o8.g_2 options) {
        this.name = name;
        this.options = options;
    }
}
