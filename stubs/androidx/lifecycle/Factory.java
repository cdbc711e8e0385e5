// Stand-in for AndroidX lifecycle-viewmodel's ViewModelProvider.Factory: builds a ViewModel of a given class.
package androidx.lifecycle;

public interface Factory {
    ViewModel create(Class cls);
}
