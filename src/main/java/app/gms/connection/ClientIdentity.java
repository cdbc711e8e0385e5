/*
 * Parcelable pair of a status code and a message, written as safe-parcel fields 1 and 2. equals
 * compares both fields, while hashCode uses only the code, which still keeps equal objects with
 * equal hashes. toString gives "code:message".
 */
package app.gms.connection;

import android.os.Parcel;
import android.os.Parcelable;

import creators.IndexedCreator;
import safeparcel.ParcelableBase;
import safeparcel.SafeParcelWriter;

public final class ClientIdentity extends ParcelableBase {
    public static final Parcelable.Creator<ClientIdentity> CREATOR = new IndexedCreator(4);
    public final String message;
    public final int statusCode;

    public ClientIdentity(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClientIdentity)) {
            return false;
        }
        ClientIdentity clientIdentity = (ClientIdentity) obj;
        return clientIdentity.statusCode == this.statusCode && Preconditions.equal(clientIdentity.message, this.message);
    }

    @Override
    public final int hashCode() {
        // Objects that differ only in message share a hash value, which is allowed because equals
        // still tells them apart.
        return this.statusCode;
    }

    @Override
    public final String toString() {
        int code = this.statusCode;
        String str = this.message;
        // The capacity is the exact result length: message text, code digits and the colon. For
        // code 16 and message "x" that is 1 + 2 + 1 = 4, giving "16:x", and a null message counts
        // as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(str).length() + String.valueOf(code).length() + 1);
        sb.append(code);
        sb.append(":");
        sb.append(str);
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginVariableData(parcel, 20293);
        // The code is field 1, written as a header for 4 bytes followed by the int, and the
        // message is field 2.
        SafeParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        SafeParcelWriter.writeString(parcel, 2, this.message);
        SafeParcelWriter.finishVariableData(parcel, header);
    }
}
