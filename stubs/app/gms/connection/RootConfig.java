// Stand-in for Play services' root telemetry configuration: a versioned, parcelable settings
// record that a LocationSettingsRequest carries under tag 1.
package app.gms.connection;

import android.os.Parcel;
import android.os.Parcelable;

public final class RootConfig implements Parcelable {
    public static final Parcelable.Creator<RootConfig> CREATOR = new Parcelable.Creator<RootConfig>() {
        @Override
        public RootConfig createFromParcel(Parcel parcel) {
            return new RootConfig(parcel.readInt());
        }

        @Override
        public RootConfig[] newArray(int size) {
            return new RootConfig[size];
        }
    };
    public final int version;

    public RootConfig(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(version);
    }
}
