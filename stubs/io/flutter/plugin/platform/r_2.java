// Stand-in for a Flutter embedding platform-view helper under its obfuscated name: d switches it on or off.
package io.flutter.plugin.platform;

public class r_2 {
    public boolean enabled = true;

    public void d(boolean enabled) {
        this.enabled = enabled;
    }
}
