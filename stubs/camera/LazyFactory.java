// Stand-in for a bundled camera library's lazy initializers: kind 2 asks a Producer, kind 3 a ValueSource.
package camera;

import container.ValueSource;

import functions.Action;
import functions.Producer;

public class LazyFactory implements Action {
    public final int kind;
    public final Object source;

    public LazyFactory(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object invoke() {
        if (kind == 2) {
            return ((Producer) source).create();
        }
        return ((ValueSource) source).invoke();
    }
}
