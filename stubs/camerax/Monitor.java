// Stand-in for AndroidX camera's display and device-state monitor: stop ends its watching.
package camerax;

public interface Monitor {
    void stop();
}
