// Stand-in for a bundled camera library's session: the job it runs.
package camera;

import java.util.concurrent.Future;

public class CameraSession {
    public Future job;
}
