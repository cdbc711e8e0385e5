// Stand-in for Play services' API feature descriptor: a named feature, parcelable so that a
// connection response can carry an array of them.
package common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ApiFeature implements Parcelable {
    public static final Parcelable.Creator<ApiFeature> CREATOR = new Parcelable.Creator<ApiFeature>() {
        @Override
        public ApiFeature createFromParcel(Parcel parcel) {
            return new ApiFeature(parcel.readString());
        }

        @Override
        public ApiFeature[] newArray(int size) {
            return new ApiFeature[size];
        }
    };
    public final String name;

    public ApiFeature(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
    }
}
