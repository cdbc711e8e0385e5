// Stand-in for a bundled contacts plugin's element mappers, renamed in this build: kinds 14 and 16
// turn each id of a selection into its "?" placeholder.
package mappers;

import functions.Callback;

public final class Mapper implements Callback {
    public final int kind;

    public Mapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object item) {
        if (kind == 14 || kind == 16) {
            return "?";
        }
        throw new IllegalArgumentException("No mapper of kind " + kind);
    }
}
