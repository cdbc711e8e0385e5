// Stand-in for Play services' task failure listener.
package app.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
