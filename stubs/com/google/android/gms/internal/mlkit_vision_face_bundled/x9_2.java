// Stand-in for Play services' safe-parcel writer helpers under their obfuscated name. Each field is
// an int header (the tag in the low 16 bits, the size in the high ones, or 0xFFFF there and the
// size in the next int) followed by its body; a null value writes nothing.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class x9_2 {
    /** Writes a header of the given size. */
    public static void h(Parcel parcel, int tag, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | tag);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | tag);
        }
    }

    /** Opens a header whose size j fills in; returns the body's start. */
    public static int i(Parcel parcel, int tag) {
        parcel.writeInt(0xFFFF0000 | tag);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Closes the header that i opened at start. */
    public static void j(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void a(Parcel parcel, int tag, Bundle value) {
        if (value != null) {
            int start = i(parcel, tag);
            parcel.writeBundle(value);
            j(parcel, start);
        }
    }

    public static void d(Parcel parcel, int tag, Parcelable value, int flags) {
        if (value != null) {
            int start = i(parcel, tag);
            value.writeToParcel(parcel, flags);
            j(parcel, start);
        }
    }

    public static void e(Parcel parcel, int tag, String value) {
        if (value != null) {
            int start = i(parcel, tag);
            parcel.writeString(value);
            j(parcel, start);
        }
    }

    public static void f(Parcel parcel, int tag, Parcelable[] values, int flags) {
        if (values != null) {
            int start = i(parcel, tag);
            parcel.writeTypedArray(values, flags);
            j(parcel, start);
        }
    }
}
