// Stand-in for Firebase messaging's FirebaseMessaging: l starts a token sync unless one runs.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public boolean syncing;

    public synchronized void l() {
        syncing = true;
    }
}
