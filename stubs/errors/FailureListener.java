// Stand-in for a Play services task failure listener that only logs: kind 5 is the last-location
// read.
package errors;

import android.util.Log;

public final class FailureListener implements tasks.FailureListener {
    public final int kind;

    public FailureListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("TrackerLocation", (kind == 5 ? "Lokasi terakhir tidak terbaca" : "Task gagal") + ": " + e.getMessage());
    }
}
