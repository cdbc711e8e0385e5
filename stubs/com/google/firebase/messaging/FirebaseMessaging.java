// Stand-in for Firebase messaging's FirebaseMessaging: startSync would start a token sync, which this
// device, without Play services, has no server for.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public void startSync() {
    }
}
