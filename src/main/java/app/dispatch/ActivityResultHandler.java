/*
 * Routes an activity result to one of four picker flows chosen by classId, and all four follow one
 * pattern. A branch ignores results whose request code differs from its handler's, then clears the
 * handler's pending reply so it is answered once, and then posts a value or null. Ringtone and
 * plain contact picks answer directly on the calling thread. The photo and field-reading contact
 * flows pass the picked contact ID to the handler's executor as a background task. A matching
 * request code returns true even when nothing was pending; any other code returns false, so the
 * result is left to the caller.
 */
package app.dispatch;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.data.BaseBatchApplier;

import camera.RingtonePickerIntents;

import contacts.ContactsHandler;
import contacts.PickedContactTask;

import java.util.Set;

import kotlin.collections.SetsKt;

import plugin.ActivityResultListener;

import replies.ResultReplier;

// Routes activity results to the picker handler selected by classId.
public final class ActivityResultHandler implements ActivityResultListener {
    /**
     * Values 0, 1 and 2 select their own branch; any other value reaches the contact-fields
     * branch.
     */
    public final int classId;
    public final BaseBatchApplier handler;

    /**
     * classId picks the branch in onActivityResult(); handler must be the type that branch casts to, or a
     * ClassCastException follows.
     */
    public ActivityResultHandler(BaseBatchApplier handler, int classId) {
        this.classId = classId;
        this.handler = handler;
    }

    /**
     * Replies with the picked ringtone URI as a string, or with null when the pick was cancelled,
     * the intent is missing or no URI was returned.
     */
    private boolean handleRingtoneResult(PickerHandler pickerHandler, int requestCode, int resultCode, Intent intent) {
        if (requestCode != pickerHandler.requestCode) {
            return false;
        }
        ResultReplier pendingResult = pickerHandler.pendingResult;
        if (pendingResult != null) {
            // Clearing the reply before posting means a second delivery with the same request code
            // finds null and sends nothing.
            pickerHandler.pendingResult = null;
            // A cancelled pick or a missing intent posts null.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Uri uri;
                // From API 33 the URI is read with the typed getParcelableExtra; older versions read
                // the picked-URI extra directly.
                if (Build.VERSION.SDK_INT >= 33) {
                    uri = RingtonePickerIntents.getPickedUri(intent);
                } else {
                    uri = (Uri) intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                }
                pickerHandler.postResult(pendingResult, uri != null ? uri.toString() : null);
            } else {
                pickerHandler.postResult(pendingResult, null);
            }
        }
        return true;
    }

    private boolean handlePhotoContactResult(ContactsHandler contactsHandler, int requestCode, int resultCode, Intent intent) {
        // The pending reply is read before the request-code check, but it is changed only after
        // the code matches.
        ResultReplier pendingResult = contactsHandler.pendingResult;
        if (requestCode != contactsHandler.requestCode) {
            return false;
        }
        if (pendingResult != null) {
            contactsHandler.pendingResult = null;
            // For this flow, pendingData holds the photo bytes to store. It is cleared together
            // with the reply so the next request starts with nothing pending.
            byte[] photo = (byte[]) contactsHandler.pendingData;
            contactsHandler.pendingData = null;
            if (resultCode == Activity.RESULT_OK && (intent != null ? intent.getData() : null) != null) {
                // ContentUris.parseId reads the last path segment as a number; e.g. a data URI
                // ending in /42 yields contactId "42".
                String contactId = String.valueOf(ContentUris.parseId(intent.getData()));
                // The arguments reach DeferredTask's first constructor, and class 12 stores the
                // photo off this thread and then posts the contact ID.
                contactsHandler.executor.execute(new DeferredTask(contactsHandler, pendingResult, contactId, photo, 12));
            } else {
                contactsHandler.postResult(pendingResult, null);
            }
        }
        return true;
    }

    private boolean handleContactResult(PickerHandler pickerHandler, int requestCode, int resultCode, Intent intent) {
        // Same flow as the ringtone branch, but the reply is the picked contact's numeric ID as a
        // string.
        ResultReplier pendingResult = pickerHandler.pendingResult;
        if (requestCode != pickerHandler.requestCode) {
            return false;
        }
        if (pendingResult != null) {
            pickerHandler.pendingResult = null;
            if (resultCode == Activity.RESULT_OK && (intent != null ? intent.getData() : null) != null) {
                pickerHandler.postResult(pendingResult, String.valueOf(ContentUris.parseId(intent.getData())));
            } else {
                pickerHandler.postResult(pendingResult, null);
            }
        }
        return true;
    }

    private boolean handleContactFieldsResult(ContactsHandler contactsHandler, int requestCode, int resultCode, Intent intent) {
        Uri data;
        ResultReplier pendingResult = contactsHandler.pendingResult;
        if (requestCode != contactsHandler.requestCode) {
            return false;
        }
        if (pendingResult != null) {
            // For this flow, pendingData holds the set of requested fields. It is reset to an
            // empty set rather than to null, unlike the photo flow.
            Set fields = (Set) contactsHandler.pendingData;
            contactsHandler.pendingResult = null;
            contactsHandler.pendingData = SetsKt.emptySet();
            // The assignment inside the condition reads the intent data once; that URI then goes
            // both to parseId and to the task.
            if (resultCode == Activity.RESULT_OK && (data = intent != null ? intent.getData() : null) != null) {
                String contactId = String.valueOf(ContentUris.parseId(data));
                // PickedContactTask receives the requested fields, the handler, the reply, the ID
                // and the original contact URI.
                contactsHandler.executor.execute(new PickedContactTask(fields, contactsHandler, pendingResult, contactId, data));
            } else {
                contactsHandler.postResult(pendingResult, null);
            }
        }
        return true;
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each cast must match the handler type given to the constructor, so a classId paired with
        // the wrong handler fails here with ClassCastException.
        switch (this.classId) {
            case 0:
                return handleRingtoneResult((PickerHandler) this.handler, requestCode, resultCode, intent);
            case 1:
                return handlePhotoContactResult((ContactsHandler) this.handler, requestCode, resultCode, intent);
            case 2:
                return handleContactResult((PickerHandler) this.handler, requestCode, resultCode, intent);
            default:
                return handleContactFieldsResult((ContactsHandler) this.handler, requestCode, resultCode, intent);
        }
    }
}
