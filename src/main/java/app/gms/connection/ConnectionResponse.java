package app.gms.connection;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_face_bundled.x9_2;

import common.ApiFeature;
import creators.IndexedCreator;
import safeparcel.ParcelableBase;

/**
 * No constructor sets these fields. Callers assign them directly before writing.
 */
public final class ConnectionResponse extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionResponse> CREATOR = new IndexedCreator(11);
    public Bundle extras;
    public LocationSettingsRequest pendingIntent;
    public ApiFeature[] results;
    public int resultCode;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Tags 1 to 4 in order: extras, results, resultCode, pendingIntent. The parcel Creator is
        // selected by index 11.
        int header = x9_2.i(parcel, 20293);
        x9_2.a(parcel, 1, this.extras);
        x9_2.f(parcel, 2, this.results, i);
        int code = this.resultCode;
        x9_2.h(parcel, 3, 4);
        parcel.writeInt(code);
        x9_2.d(parcel, 4, this.pendingIntent, i);
        x9_2.j(parcel, header);
    }
}
