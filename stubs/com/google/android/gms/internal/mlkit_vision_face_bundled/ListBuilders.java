// Stand-in for the Kotlin runtime's buildList helpers (createListBuilder, build), renamed in this build.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import builders.ListBuilder;

import java.util.Collections;
import java.util.List;

public class ListBuilders {
    public static ListBuilder create() {
        return new ListBuilder();
    }

    /** The built list, read-only. */
    public static List build(ListBuilder builder) {
        return Collections.unmodifiableList(builder);
    }
}
