// Stand-in for AndroidX tracing's section naming: cut to the 127 characters a trace section allows.
package tracing;

public class TraceSections {
    public static String truncatedLabel(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
