// Stand-in for Play services' safe-parcel writer helpers. Each field is
// an int header (the tag in the low 16 bits, the size in the high ones, or 0xFFFF there and the
// size in the next int) followed by its body; a null value writes nothing.
package safeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SafeParcelWriter {
    /** Writes a header of the given size. */
    public static void writeHeader(Parcel parcel, int tag, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | tag);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | tag);
        }
    }

    /** Opens a header whose size finishVariableData fills in; returns the body's start. */
    public static int beginVariableData(Parcel parcel, int tag) {
        parcel.writeInt(0xFFFF0000 | tag);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Closes the header that beginVariableData opened at start. */
    public static void finishVariableData(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeBundle(Parcel parcel, int tag, Bundle value) {
        if (value != null) {
            int start = beginVariableData(parcel, tag);
            parcel.writeBundle(value);
            finishVariableData(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int tag, Parcelable value, int flags) {
        if (value != null) {
            int start = beginVariableData(parcel, tag);
            value.writeToParcel(parcel, flags);
            finishVariableData(parcel, start);
        }
    }

    public static void writeString(Parcel parcel, int tag, String value) {
        if (value != null) {
            int start = beginVariableData(parcel, tag);
            parcel.writeString(value);
            finishVariableData(parcel, start);
        }
    }

    public static void writeTypedArray(Parcel parcel, int tag, Parcelable[] values, int flags) {
        if (values != null) {
            int start = beginVariableData(parcel, tag);
            parcel.writeTypedArray(values, flags);
            finishVariableData(parcel, start);
        }
    }
}
