// Stand-in for a bundled contacts plugin's handler, renamed in this build: the request code its
// picker is started with, the result waiting for the pick with the data that goes with it, and
// setting a contact's photo.
package contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import app.data.BaseBatchApplier;

import java.util.concurrent.ExecutorService;

import replies.ResultReplier;

public abstract class ContactsHandler extends BaseBatchApplier {
    public final int requestCode;
    public ResultReplier pendingResult;
    public Object pendingData;

    public ContactsHandler(Context context, ExecutorService executor, int requestCode) {
        super(context, executor);
        this.requestCode = requestCode;
    }

    /** Adds photo as a photo data row of the contact's first raw contact. */
    public void setPhoto(String contactId, byte[] photo) {
        long rawContactId;
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.CONTACT_ID + " = ?",
                new String[] {contactId}, null);
        if (cursor == null) {
            throw new IllegalStateException("No raw contact for contact " + contactId);
        }
        try {
            if (!cursor.moveToFirst()) {
                throw new IllegalStateException("No raw contact for contact " + contactId);
            }
            rawContactId = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }
}
