// Stand-in for a bundled contacts plugin's task that reads a picked contact:
// it answers a map of the contact's id and each requested field (a column of the picked contact's
// URI) with its value, or an "error" reply when the contact cannot be read.
package contacts;

import android.database.Cursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import replies.ResultReplier;

public final class PickedContactTask implements Runnable {
    public final Set fields;
    public final ContactsHandler handler;
    public final ResultReplier result;
    public final String contactId;
    public final Uri data;

    public PickedContactTask(Set fields, ContactsHandler handler, ResultReplier result, String contactId, Uri data) {
        this.fields = fields;
        this.handler = handler;
        this.result = result;
        this.contactId = contactId;
        this.data = data;
    }

    @Override
    public void run() {
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("id", contactId);
        try {
            if (!fields.isEmpty()) {
                String[] columns = (String[]) fields.toArray(new String[0]);
                Cursor cursor = handler.context.getContentResolver().query(data, columns, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) cursor.close();
                    throw new IllegalStateException("Contact " + contactId + " not found");
                }
                try {
                    for (String column : columns) {
                        int index = cursor.getColumnIndex(column);
                        contact.put(column, index < 0 ? null : cursor.getString(index));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            handler.postCallback(String.valueOf(e.getMessage()), "error", null, result);
            return;
        }
        handler.postResult(result, contact);
    }
}
