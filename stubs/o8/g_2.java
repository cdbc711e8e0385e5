// Stand-in for Firebase's FirebaseOptions under its obfuscated name.
package o8;

public class g_2 {
    public final String applicationId;
    public final String apiKey;
    public final String databaseUrl;
    public final String gaTrackingId;
    public final String gcmSenderId;
    public final String storageBucket;
    public final String projectId;
    public final String appGroupId;

    public g_2(String applicationId, String apiKey, String databaseUrl, String gaTrackingId, String gcmSenderId,
               String storageBucket, String projectId, String appGroupId) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.gaTrackingId = gaTrackingId;
        this.gcmSenderId = gcmSenderId;
        this.storageBucket = storageBucket;
        this.projectId = projectId;
        this.appGroupId = appGroupId;
    }
}
