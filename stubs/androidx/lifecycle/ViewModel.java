// Stand-in for AndroidX lifecycle-viewmodel's ViewModel: a screen's state, told when its store is cleared.
package androidx.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
