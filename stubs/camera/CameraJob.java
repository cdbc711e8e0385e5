// Stand-in for a bundled camera library's holder of a running job.
package camera;

import java.util.concurrent.Future;

public class CameraJob {
    public Future job;
}
