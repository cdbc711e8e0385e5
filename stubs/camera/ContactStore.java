// Stand-in for a bundled camera library's store of per-key values, renamed in this build.
package camera;

import java.util.HashMap;
import java.util.Map;

import keys.AccountKey;

import platform.ContextValues;

public class ContactStore {
    public final Map<AccountKey, ContextValues> values = new HashMap<>();
    /** The account in use, the registration store (registry.RegistrationStore) and the selected keys (a HashSet, null for all). */
    public AccountKey account;
    public Object registry;
    public Object selection;

    /** Drops the value kept for the account in use, so it is read afresh. */
    public void refresh() {
        synchronized (values) {
            values.remove(account);
        }
    }

    public void put(AccountKey key, ContextValues value) {
        synchronized (values) {
            values.put(key, value);
        }
    }
}
