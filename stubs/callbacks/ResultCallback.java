// Stand-in for AndroidX activity's ActivityResultCallback: receives a launch's result.
package callbacks;

public interface ResultCallback {
    void onResult(Object result);
}
