// Stand-in for a bundled camera library's video setup: its recorder, config and timebase, the attempt
// count, and whether it finished.
package recording;

import core.CaptureConfig;

import processing.Timebase;

public class VideoSetup {
    public final VideoRecorder recorder;
    public final CaptureConfig config;
    public final Timebase timebase;
    public int attempt;
    public boolean finished;

    public VideoSetup(VideoRecorder recorder, CaptureConfig config, Timebase timebase) {
        this.recorder = recorder;
        this.config = config;
        this.timebase = timebase;
    }
}
