// Stand-in for Firebase's FirebaseOptions under its obfuscated name.
package o8;

public class g_2 {
    public g_2(String applicationId, String apiKey, String databaseUrl, String gaTrackingId, String gcmSenderId,
               String storageBucket, String projectId, String appGroupId) {
    }
}
