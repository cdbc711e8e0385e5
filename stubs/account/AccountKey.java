// Stand-in for a bundled camera library's key holding one value.
package account;

public class AccountKey {
    public final Object value;

    public AccountKey(Object value) {
        this.value = value;
    }
}
