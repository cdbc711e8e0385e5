/*
 * Runs one of two small jobs for a fixed long identifier. With caseId 0 it stores the identifier
 * in the given settings under LONG_KEY. Every other caseId inspects an Outcome and logs an error
 * naming the identifier when the outcome holds a Failure.
 */
package app.callbacks;

import android.util.Log;

import functions.Callback;

import lang.Done;
import core.Failure;
import lang.Outcome;

import prefs.MutableSettings;

public final class RemoveRefCallback implements Callback {
    public final int caseId;
    public final long identifier;

    public RemoveRefCallback(long identifier, int caseId) {
        this.caseId = caseId;
        this.identifier = identifier;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.caseId) {
            case 0:
                ((MutableSettings) o).put(SettingsStore.LONG_KEY, identifier);
                return null;
            case 1:
                // Successful outcomes are silent, and only a Failure is logged with the
                // identifier.
                if (((Outcome) o).value instanceof Failure) {
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }
                return Done.INSTANCE;
            default:
                // Same check and message as case 1, so every caseId other than 0 logs in exactly
                // the same way.
                if (((Outcome) o).value instanceof Failure) {
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }
                return Done.INSTANCE;
        }
    }
}
