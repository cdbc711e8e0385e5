// Stand-in for Play services' generated safe-parcel creators, merged into one class chosen by index:
// 4 reads a ClientIdentity, 11 a ConnectionResponse, 12 a LocationSettingsRequest. It reads back
// what SafeParcelWriter wrote, finding each field by its tag; an absent field keeps its default.
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.connection.ClientIdentity;
import app.gms.connection.ConnectionResponse;
import app.gms.connection.LocationSettingsRequest;
import app.gms.connection.RootConfig;

import common.ApiFeature;

public class IndexedCreator implements Parcelable.Creator {
    public final int index;

    public IndexedCreator(int index) {
        this.index = index;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int header = parcel.readInt();
        if ((header & 0xFFFF) != 20293) {
            throw new IllegalArgumentException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int end = bodySize(parcel, header);
        end += parcel.dataPosition();
        // Where each tag's body starts; 0 marks a tag the parcel lacks.
        int[] at = new int[7];
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            int size = bodySize(parcel, fieldHeader);
            int tag = fieldHeader & 0xFFFF;
            if (tag < at.length) {
                at[tag] = parcel.dataPosition();
            }
            parcel.setDataPosition(parcel.dataPosition() + size);
        }
        Object result;
        switch (index) {
            case 4:
                result = new ClientIdentity(readInt(parcel, at[1]), at[2] == 0 ? null : seek(parcel, at[2]).readString());
                break;
            case 11: {
                ConnectionResponse response = new ConnectionResponse();
                response.extras = at[1] == 0 ? null : seek(parcel, at[1]).readBundle(getClass().getClassLoader());
                response.results = at[2] == 0 ? null : seek(parcel, at[2]).createTypedArray(ApiFeature.CREATOR);
                response.resultCode = readInt(parcel, at[3]);
                response.pendingIntent = at[4] == 0 ? null : LocationSettingsRequest.CREATOR.createFromParcel(seek(parcel, at[4]));
                result = response;
                break;
            }
            case 12:
                result = new LocationSettingsRequest(at[1] == 0 ? null : RootConfig.CREATOR.createFromParcel(seek(parcel, at[1])),
                        readInt(parcel, at[2]) != 0, readInt(parcel, at[3]) != 0,
                        at[4] == 0 ? null : seek(parcel, at[4]).createIntArray(), readInt(parcel, at[5]),
                        at[6] == 0 ? null : seek(parcel, at[6]).createIntArray());
                break;
            default:
                throw new IllegalStateException("No creator with index " + index);
        }
        // The position jumps to the end with no check that the fields were read up to it exactly,
        // while Play services' creators throw a parse exception when reading stops anywhere else.
        parcel.setDataPosition(end);
        return result;
    }

    @Override
    public Object[] newArray(int size) {
        switch (index) {
            case 4:
                return new ClientIdentity[size];
            case 11:
                return new ConnectionResponse[size];
            default:
                return new LocationSettingsRequest[size];
        }
    }

    private static int bodySize(Parcel parcel, int header) {
        return (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
    }

    private static int readInt(Parcel parcel, int position) {
        // An int field is read with no check that its body is four bytes, while Play services'
        // reader rejects any other size.
        return position == 0 ? 0 : seek(parcel, position).readInt();
    }

    private static Parcel seek(Parcel parcel, int position) {
        parcel.setDataPosition(position);
        return parcel;
    }
}
