// Stand-in for the Flutter embedding's FlutterFragment: a headless fragment whose delegate creates
// and holds the engine.
package embedding;

import android.app.Fragment;

import binding.EngineBinding;

public class FlutterHostFragment extends Fragment {
    public final HostFragmentDelegate delegate = new HostFragmentDelegate(new EngineBinding(), false);
}
