/*
 * Handles a playback error of the order sound the same way as a normal completion. It clears the
 * shared player field, releases the player and schedules the sound stop.
 */
package app.background;

import android.content.Context;
import android.media.MediaPlayer;

import com.alrovo.alfago.AlfaGoForegroundService;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final Context context;

    public PlaybackErrorListener(AlfaGoForegroundService.Companion companion, MediaPlayer mediaPlayer, Context context) {
        this.context = context;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        AlfaGoForegroundService.orderSoundPlayer = null;
        try {
            mp.release();
        } catch (Throwable ignored) {
        }
        AlfaGoForegroundService.Companion.scheduleOrderSoundStop(this.context);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
