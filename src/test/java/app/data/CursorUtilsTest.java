/*
 * Checks CursorUtils' name-based reads on a MatrixCursor. Values come back boxed, and each name's
 * column index is cached per cursor. A missing column or a read that throws gives null instead of
 * an exception.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CursorUtilsTest {
    @Test
    public void readsColumnsByNameAndCachesTheirIndex() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "count"});
        cursor.addRow(new Object[]{7L, "Nasi Goreng", 3});
        cursor.moveToFirst();
        assertEquals(Long.valueOf(7L), CursorUtils.getLong(cursor, "_id"));
        assertEquals("Nasi Goreng", CursorUtils.getString(cursor, "name"));
        assertEquals(Integer.valueOf(3), CursorUtils.getInt(cursor, "count"));
        // The cache maps each cursor to a map from column name to index; count is column 2 of the
        // three.
        assertEquals(2, ((java.util.Map) CursorUtils.columnIndexCache.get(cursor)).get("count"));
    }

    @Test
    public void missingColumnOrFailedReadGivesNull() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
        cursor.addRow(new Object[]{"x"});
        // A name the cursor lacks gives null.
        assertNull(CursorUtils.getString(cursor, "absent"));
        // Not moved to a row yet: the read fails and is turned into null.
        assertNull(CursorUtils.getLong(cursor, "name"));
    }
}
