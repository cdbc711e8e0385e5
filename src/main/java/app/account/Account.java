package app.account;

import ic.g_2;

import java.util.Map;

import jc.v_2;

/**
 * Value type for a type/name pair; both fields are non-null, so equals and hashCode never
 * dereference null.
 */
public final class Account {
    public final String type;
    public final String name;

    public Account(String type, String name) {
        // getClass() throws NullPointerException on a null argument, so neither field can ever
        // hold null.
        type.getClass();
        name.getClass();
        this.type = type;
        this.name = name;
    }

    public final Map toMap() {
        g_2[] pairs = new g_2[2];
        pairs[0] = new g_2("type", this.type);
        pairs[1] = new g_2("name", this.name);
        return v_2.d(pairs);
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
                if (!xc.g_2.a(this.type, account.type)) {
                    return false;
                } else {
                    if (!xc.g_2.a(this.name, account.name)) {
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
        // Combines both fields compared by equals, so equal accounts hash alike; e.g. type hash 2
        // and name hash 5 give 2*31+5 = 67.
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
