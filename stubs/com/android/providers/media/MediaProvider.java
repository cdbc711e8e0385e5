// Stand-in for the device's media store provider (authority "media"), which Robolectric lacks: it
// keeps the inserted rows and writes each row's file under external storage at its relative path.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike Android's media provider, which filters by selection, lists a whole collection and
 * answers MIME types, update, query and delete here ignore the selection and its arguments and act
 * on the single item whose id ends the URI, and getType always gives null.
 */
public class MediaProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new TreeMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("relative_path");
        path = (path == null ? Environment.DIRECTORY_PICTURES : path.replaceAll("/+$", "")) + "/";
        long id = rows.size() + 1;
        row.put("_id", id);
        row.put("relative_path", path);
        // The first folder of the path is a public one, e.g. Pictures.
        String[] folders = path.split("/", 2);
        row.put("_data", new File(Environment.getExternalStoragePublicDirectory(folders[0]), folders[1] + row.getAsString("_display_name")).getPath());
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(row.getAsString("_data"));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** An item's row with the columns asked for (all when null). */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        String[] columns = projection != null ? projection : row != null ? row.keySet().toArray(new String[0]) : new String[]{"_id"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
