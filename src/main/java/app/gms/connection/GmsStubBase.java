/*
 * Abstract binder stub base for GMS callbacks that passes 0 to the BinderStub constructor.
 */
package app.gms.connection;

import binder.BinderStub;

public abstract class GmsStubBase extends BinderStub implements GmsCallbacks {
    public static final int DEFAULT_FLAGS = 0;

    protected GmsStubBase() {
        super(0);
    }
}
