/*
 * Plays and stops a ringtone on behalf of method calls, with classId fixed by the constructor. A
 * classId 0 player loads the ringtone from the given URI, plays it and keeps it in the ringtone
 * field. A classId 1 player keeps the playing player in that same field, so stopping uses the
 * Ringtone held there. Both reply with null on success.
 */
package app.dispatch;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.data.BaseBatchApplier;

import java.util.concurrent.ExecutorService;

import methods.MethodCall;

import replies.ResultReplier;

public final class RingtonePlayer extends BaseBatchApplier {
    public final int classId;
    /**
     * Holds a Ringtone when classId is 0, and the player to control when classId is 1.
     */
    public Object ringtone;

    public RingtonePlayer(Context context, ExecutorService executorService) {
        super(context, executorService);
        this.classId = 0;
    }

    @Override // app.data.BaseBatchApplier
    public final void applyOperations(MethodCall call, ResultReplier result) {
        switch (this.classId) {
            case 0:
                String uriString = (String) call.argument("ringtoneUri");
                // Throws NullPointerException when the call has no ringtoneUri argument.
                uriString.getClass();
                Uri uri = Uri.parse(uriString);
                Ringtone ringtone = RingtoneManager.getRingtone(this.context, uri);
                if (ringtone != null) {
                    // Stopping the previous ringtone before storing the new one leaves at most one
                    // ringtone playing per player.
                    Ringtone current = (Ringtone) this.ringtone;
                    if (current != null) {
                        current.stop();
                    }
                    this.ringtone = ringtone;
                    ringtone.play();
                    postResult(result, null);
                    return;
                }
                // A null Ringtone from RingtoneManager, e.g. for a URI it cannot resolve, leaves
                // the current ringtone playing and reports an error instead.
                postCallback("Failed to load ringtone", "flutter_contacts_error", null, result);
                return;
            default:
                RingtonePlayer player = (RingtonePlayer) this.ringtone;
                Ringtone playing = (Ringtone) player.ringtone;
                if (playing != null) {
                    playing.stop();
                }
                // Clearing the reference makes a later stop a no-op, and the reply is null even
                // when nothing was playing.
                player.ringtone = null;
                postResult(result, null);
                return;
        }
    }

    public RingtonePlayer(Context context, ExecutorService executorService, RingtonePlayer player) {
        super(context, executorService);
        this.classId = 1;
        context.getClass();
        executorService.getClass();
        // This player plays nothing itself; it keeps the play instance so the stop branch can
        // reach its Ringtone.
        this.ringtone = player;
    }
}
