/*
 * Action that finishes a broadcast's PendingResult when invoked, so async broadcast work can end
 * the broadcast once it is done.
 */
package app.background;

import android.content.BroadcastReceiver;

import core.Unit;

import functions.Action;

public final class PendingResultFinisher implements Action {

    public final BroadcastReceiver.PendingResult result;
    public final int kind;

    public PendingResultFinisher(BroadcastReceiver.PendingResult result, int i) {
        super();
        // Both branches store the same fields, so kind changes nothing in the constructor.
        switch (i) {
            case 0:
                this.kind = i;
                this.result = result;
                break;
            default:
                this.kind = i;
                this.result = result;
                break;
        }
    }

    @Override // functions.Action
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Finishing hands the broadcast back to the system; every kind ends the same way.
                this.result.finish();
                return unit;
            default:
                this.result.finish();
                return unit;
        }
    }
}
