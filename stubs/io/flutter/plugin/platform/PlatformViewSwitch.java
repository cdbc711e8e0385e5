// Stand-in for a Flutter embedding platform-view helper: setEnabled switches it on or off.
package io.flutter.plugin.platform;

public class PlatformViewSwitch {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
