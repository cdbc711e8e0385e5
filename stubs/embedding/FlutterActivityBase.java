// Stand-in for the Flutter embedding's fragment activity: in onCreate it adds the Flutter fragment
// (tag "flutter_fragment") whose delegate holds the engine, and once onCreate has returned the
// engine attaches and configureFlutterEngine runs on the main looper, as in the real embedding.
package embedding;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import binding.EngineBinding;

public class FlutterActivityBase extends Activity {
    public FlutterHostFragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragments = getFragmentManager();
        FlutterHostFragment fragment = (FlutterHostFragment) fragments.findFragmentByTag("flutter_fragment");
        if (fragment == null) {
            fragment = new FlutterHostFragment();
            fragments.beginTransaction().add(fragment, "flutter_fragment").commit();
        }
        this.flutterFragment = fragment;
        final EngineBinding engine = fragment.delegate.engine;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    configureFlutterEngine(engine);
                }
            }
        });
    }

    /** Called once the engine has attached; subclasses register their channels here. */
    public void configureFlutterEngine(EngineBinding flutterEngine) {
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public EngineBinding getFlutterEngine() {
        return flutterFragment == null ? null : flutterFragment.delegate.engine;
    }
}
