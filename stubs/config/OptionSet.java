// Stand-in for a bundled camera library's option set: its items.
package config;

import java.util.Set;

public class OptionSet {
    public final Set<Object> items;

    public OptionSet(Set<Object> items) {
        this.items = items;
    }
}
