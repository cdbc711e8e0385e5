/*
 * Parcelable connection result holding extras, an array of features, a result code and a settings
 * request, written as safe-parcel fields 1 to 4.
 */
package app.gms.connection;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import common.ApiFeature;
import creators.IndexedCreator;
import safeparcel.ParcelableBase;
import safeparcel.SafeParcelWriter;

public final class ConnectionResponse extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionResponse> CREATOR = new IndexedCreator(11);
    public Bundle extras;
    public LocationSettingsRequest pendingIntent;
    public ApiFeature[] results;
    public int resultCode;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginVariableData(parcel, 20293);
        // Field ids are 1 extras, 2 results, 3 resultCode, 4 pendingIntent. The flags i are passed
        // on to the nested array and parcelable.
        SafeParcelWriter.writeBundle(parcel, 1, this.extras);
        SafeParcelWriter.writeTypedArray(parcel, 2, this.results, i);
        int code = this.resultCode;
        // The int field gets a header declaring 4 bytes, and its value follows right after.
        SafeParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(code);
        SafeParcelWriter.writeParcelable(parcel, 4, this.pendingIntent, i);
        SafeParcelWriter.finishVariableData(parcel, header);
    }
}
