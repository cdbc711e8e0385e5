// Stand-in for Firebase's FirebaseOptions.
package com.google.firebase;

public class FirebaseOptions {
    /**
     * Unlike Firebase's, discards every argument.
     */
    public FirebaseOptions(String applicationId, String apiKey, String databaseUrl, String gaTrackingId,
                           String gcmSenderId, String storageBucket, String projectId, String appGroupId) {
    }
}
