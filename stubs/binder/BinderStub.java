// Stand-in for Play services' binder stub base: a local Binder that is its own interface.
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderStub extends Binder implements IInterface {
    public final int flags;

    protected BinderStub(int flags) {
        this.flags = flags;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
