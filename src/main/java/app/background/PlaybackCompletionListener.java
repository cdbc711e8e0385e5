/*
 * Cleans up after the order sound has finished playing. It clears the service's shared player
 * field, releases the player and asks the service to schedule the sound stop.
 */
package app.background;

import android.content.Context;
import android.media.MediaPlayer;

import com.alrovo.alfago.AlfaGoForegroundService;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Context context;

    public PlaybackCompletionListener(AlfaGoForegroundService.Companion companion, MediaPlayer mediaPlayer, Context context) {
        this.context = context;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mp) {
        // Cleared first, so the shared field no longer refers to the player released below.
        AlfaGoForegroundService.orderSoundPlayer = null;
        // A failure while releasing is ignored, so the stop is still scheduled.
        try {
            mp.release();
        } catch (Throwable ignored) {
        }
        AlfaGoForegroundService.Companion.scheduleOrderSoundStop(this.context);
    }
}
