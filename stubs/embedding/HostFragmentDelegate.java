// Stand-in for the Flutter fragment's delegate: the engine it attaches and whether the host
// activity supplied that engine (then the host, not the fragment, registers plugins).
package embedding;

import binding.EngineBinding;

public final class HostFragmentDelegate {
    public final EngineBinding engine;
    public final boolean engineFromHost;

    public HostFragmentDelegate(EngineBinding engine, boolean engineFromHost) {
        this.engine = engine;
        this.engineFromHost = engineFromHost;
    }
}
