// Stand-in for AndroidX lifecycle-livedata-core's Observer: receives a LiveData's value.
package androidx.lifecycle;

public interface Observer {
    void onChanged(Object value);
}
