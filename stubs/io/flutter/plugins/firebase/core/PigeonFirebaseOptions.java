// Stand-in for the Firebase core plugin's Pigeon options.
package io.flutter.plugins.firebase.core;

public class PigeonFirebaseOptions {
    public String apiKey;
    public String appId;
    public String messagingSenderId;
    public String appGroupId;
    public String authDomain;
    public String databaseURL;
    public String storageBucket;
    public String trackingId;
    public String projectId;
}
