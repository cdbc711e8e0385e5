// Stand-in for a bundled camera library's config key, renamed in this build; used only as a map key.
package keys;

public class AccountKey {
}
