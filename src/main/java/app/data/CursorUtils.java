/*
 * Null-tolerant column readers for cursors. Each read first resolves a column index through a
 * cache kept per cursor, then reads the value. Any missing column or error while reading gives
 * null instead of an exception.
 */
package app.data;

import android.database.Cursor;

import core.Failure;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class CursorUtils {
    // Column indexes are cached per cursor.
    public static final WeakHashMap columnIndexCache = new WeakHashMap();

    /**
     * Looks up a column name once per cursor: the first call for a name asks the cursor and stores
     * the answer, and later calls read the cache. A missing column gets -1 from the cursor, which
     * is cached too. The lock covers only getting or creating the per-cursor map; reads and writes
     * to that map happen after the lock is released.
     */
    public static int getColumnIndex(Cursor cursor, String columnName) {
        Map map;
        WeakHashMap weakHashMap = columnIndexCache;
        synchronized (weakHashMap) {
            Object cached = weakHashMap.get(cursor);
            if (cached == null) {
                cached = new LinkedHashMap();
                weakHashMap.put(cursor, cached);
            }
            map = (Map) cached;
        }
        Object index = map.get(columnName);
        if (index == null) {
            index = Integer.valueOf(cursor.getColumnIndex(columnName));
            map.put(columnName, index);
        }
        return ((Number) index).intValue();
    }

    /**
     * Gives null if the column is absent or getInt throws for any reason, so callers cannot tell a
     * missing column from a failed read.
     */
    public static Integer getInt(Cursor cursor, String columnName) {
        Object value;
        cursor.getClass();
        int columnIndex = getColumnIndex(cursor, columnName);
        Integer result = null;
        if (columnIndex >= 0) {
            try {
                value = Integer.valueOf(cursor.getInt(columnIndex));
            } catch (Throwable error) {
                value = new Failure(error);
            }
            if (!(value instanceof Failure)) {
                result = (Integer) value;
            }
        }
        return result;
    }

    public static Long getLong(Cursor cursor, String columnName) {
        Object value;
        cursor.getClass();
        int columnIndex = getColumnIndex(cursor, columnName);
        Long result = null;
        if (columnIndex >= 0) {
            try {
                // A Throwable from the read is wrapped as a Failure, and a Failure is turned into
                // null just below.
                value = Long.valueOf(cursor.getLong(columnIndex));
            } catch (Throwable error) {
                value = new Failure(error);
            }
            if (!(value instanceof Failure)) {
                result = (Long) value;
            }
        }
        return result;
    }

    /**
     * Same pattern as getInt; a value that getString itself returns as null also comes back as
     * null.
     */
    public static String getString(Cursor cursor, String columnName) {
        Object string;
        cursor.getClass();
        int columnIndex = getColumnIndex(cursor, columnName);
        String result = null;
        if (columnIndex >= 0) {
            try {
                string = cursor.getString(columnIndex);
            } catch (Throwable error) {
                string = new Failure(error);
            }
            if (!(string instanceof Failure)) {
                result = (String) string;
            }
        }
        return result;
    }
}
