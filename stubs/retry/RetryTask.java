// Stand-in for a bundled camera library's video setup retry: one more attempt with the config and timebase.
package retry;

import core.CaptureConfig;

import processing.Timebase;

import recording.VideoSetup;

public class RetryTask implements Runnable {
    private final VideoSetup setup;
    private final CaptureConfig config;
    private final Timebase timebase;

    public RetryTask(VideoSetup setup, CaptureConfig config, Timebase timebase, int kind) {
        this.setup = setup;
        this.config = config;
        this.timebase = timebase;
    }

    @Override
    public void run() {
        setup.attempt++;
        setup.recorder.setupVideo(config, timebase);
        setup.finished = true;
    }
}
