/*
 * Key for a service package name and an allowlist flag, with the GMS package fixed as the second
 * name. equals and hashCode use the package name, the GMS package and the flag. The null and 4225
 * entries are the same for every instance, so they never tell two keys apart.
 */
package app.gms.connection;

import java.util.Arrays;

public final class ServicePackageKey {
    public final String packageName;
    public final String gmsPackage;
    public final boolean allowlisted;

    public ServicePackageKey(String packageName, boolean allowlisted) {
        Preconditions.checkNotEmpty(packageName);
        this.packageName = packageName;
        Preconditions.checkNotEmpty("com.google.android.gms");
        this.gmsPackage = "com.google.android.gms";
        this.allowlisted = allowlisted;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServicePackageKey)) {
            return false;
        }
        ServicePackageKey servicePackageKey = (ServicePackageKey) obj;
        return Preconditions.equal(this.packageName, servicePackageKey.packageName) && Preconditions.equal(this.gmsPackage, servicePackageKey.gmsPackage) && Preconditions.equal(null, null) && this.allowlisted == servicePackageKey.allowlisted;
    }

    @Override
    public final int hashCode() {
        // The constant null and 4225 entries change the hash value but are the same for every key.
        return Arrays.hashCode(new Object[]{this.packageName, this.gmsPackage, null, 4225, Boolean.valueOf(this.allowlisted)});
    }

    @Override
    public final String toString() {
        // toString returns only the package name. A null name ends in an exception, because throw
        // null raises NullPointerException if checkNotNull does not throw first.
        if (this.packageName == null) {
            Preconditions.checkNotNull(null);
            throw null;
        }
        return this.packageName;
    }
}
