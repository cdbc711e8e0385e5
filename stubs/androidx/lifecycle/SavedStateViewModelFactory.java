// Stand-in for AndroidX lifecycle-viewmodel-savedstate's SavedStateViewModelFactory: a factory bound
// to the application, its owner and the default arguments, building ViewModels as NewInstanceFactory.
package androidx.lifecycle;

import android.app.Application;
import android.os.Bundle;

public class SavedStateViewModelFactory extends NewInstanceFactory {
    public final Application application;
    public final LifecycleOwner owner;
    public final Bundle defaultArgs;

    public SavedStateViewModelFactory(Application application, LifecycleOwner owner, Bundle defaultArgs) {
        this.application = application;
        this.owner = owner;
        this.defaultArgs = defaultArgs;
    }
}
