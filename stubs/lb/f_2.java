// Stand-in for the Firebase core plugin's Pigeon options under its obfuscated name: a apiKey, b
// appId, c messagingSenderId, d appGroupId, e authDomain, f databaseURL, g storageBucket, i
// trackingId, o projectId.
package lb;

public class f_2 {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String i;
    public String o;
}
