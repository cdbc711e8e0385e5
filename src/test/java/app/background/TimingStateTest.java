package app.background;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;

public class TimingStateTest {
    @Test
    public void intervalStatePrintsIntervalAndDeadline() {
        assertEquals("1500/90000", new TimingState(1500L, 1, 90000L).toString());
    }

    @Test
    public void fetchSourcesKeepTheirOrder() {
        assertEquals(Arrays.asList("socket", "fcm", "reconnect", "polling"), new ArrayList(TransportModes.TRANSPORTS));
    }
}
