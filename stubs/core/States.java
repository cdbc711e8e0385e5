// Stand-in for the when-mapping Kotlin builds over an audio source's states: STARTED is branch 1,
// RELEASED branch 2, any other state 0.
package core;

import audio.AudioSource;

public class States {
    public static int ordinal(int state) {
        return state == AudioSource.STARTED ? 1 : state == AudioSource.RELEASED ? 2 : 0;
    }
}
