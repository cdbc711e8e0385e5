/*
 * Immutable parcelable holding a nested request, wifi and location flags, a version, and optional
 * granted and denied id arrays. They are written as safe-parcel fields 1 to 6, in the same order
 * as the constructor parameters.
 */
package app.gms.connection;

import android.os.Parcel;
import android.os.Parcelable;

import creators.IndexedCreator;
import safeparcel.ParcelableBase;
import safeparcel.SafeParcelWriter;

public final class LocationSettingsRequest extends ParcelableBase {
    public static final Parcelable.Creator<LocationSettingsRequest> CREATOR = new IndexedCreator(12);
    public final int[] deniedIds;
    public final int[] grantedIds;
    public final boolean locationEnabled;
    public final RootConfig request;
    public final int version;
    public final boolean wifiEnabled;

    /**
     * Arguments come in field order 1 to 6, and the arrays are stored as given, without copying.
     */
    public LocationSettingsRequest(RootConfig request, boolean wifiEnabled, boolean locationEnabled, int[] grantedIds, int version, int[] deniedIds) {
        this.request = request;
        this.wifiEnabled = wifiEnabled;
        this.locationEnabled = locationEnabled;
        this.grantedIds = grantedIds;
        this.version = version;
        this.deniedIds = deniedIds;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginVariableData(parcel, 20293);
        SafeParcelWriter.writeParcelable(parcel, 1, this.request, i);
        SafeParcelWriter.writeHeader(parcel, 2, 4);
        // Booleans are written as the int 1 or 0 after a header declaring 4 bytes.
        parcel.writeInt(this.wifiEnabled ? 1 : 0);
        SafeParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.locationEnabled ? 1 : 0);
        int[] granted = this.grantedIds;
        // A null array writes no field 4 at all. An empty array still writes field 4, holding a
        // length of 0.
        if (granted != null) {
            int grantedHeader = SafeParcelWriter.beginVariableData(parcel, 4);
            parcel.writeIntArray(granted);
            SafeParcelWriter.finishVariableData(parcel, grantedHeader);
        }
        SafeParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.version);
        int[] denied = this.deniedIds;
        // Field 6 follows the same rule: it is left out when null.
        if (denied != null) {
            int deniedHeader = SafeParcelWriter.beginVariableData(parcel, 6);
            parcel.writeIntArray(denied);
            SafeParcelWriter.finishVariableData(parcel, deniedHeader);
        }
        SafeParcelWriter.finishVariableData(parcel, header);
    }
}
