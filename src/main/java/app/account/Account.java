/*
 * Holds an account as a type and a name, neither of which may be null, with value equality over
 * both fields and a two-entry map form keyed "type" and "name".
 */
package app.account;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Account {
    public final String type;
    public final String name;

    public Account(String type, String name) {
        // getClass() throws NullPointerException on a null argument, so construction fails before
        // either field is set, and both fields are never null afterwards.
        type.getClass();
        name.getClass();
        this.type = type;
        this.name = name;
    }

    public final Map toMap() {
        Pair[] pairs = new Pair[2];
        pairs[0] = new Pair("type", this.type);
        pairs[1] = new Pair("name", this.name);
        // The map keys are fixed strings, so a reader of the map does not depend on the Java field
        // names.
        return MapsKt.mapOf(pairs);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (!(obj instanceof Account)) {
                return false;
            } else {
                Account account = (Account)obj;
                // Intrinsics.areEqual compares with equals; type is checked first, and a mismatch
                // there skips the name check.
                if (!Intrinsics.areEqual(this.type, account.type)) {
                    return false;
                } else {
                    if (!Intrinsics.areEqual(this.name, account.name)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // This agrees with equals, because equal accounts have equal fields; e.g. a type hash of 2
        // and a name hash of 5 give 5 + 2 * 31 = 67.
        return this.name.hashCode() + this.type.hashCode() * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Account(type=");
        sb.append(this.type);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(')');
        return sb.toString();
    }
}
