/*
 * Tests how ActivityResultHandler turns an activity result into the reply for a pending call. The
 * int given with the handler picks the kind of result: a ringtone URI (0), a contact photo (1), a
 * contact id (2) or contact fields (3). A result is claimed only when its request code matches the
 * handler's own. The Replies fake records every answer, and the Picker and Contacts fakes supply
 * the pending reply and pending data the handler consumes.
 */
package app.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;

import contacts.ContactsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import methods.MethodCall;
import methods.MethodResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboCursor;

import replies.ResultReplier;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultHandlerTest {
    private static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/7");

    /** The Dart side's end of a reply: every answer it received. */
    static final class Replies implements MethodResult {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Errors are recorded by code only, so they can be compared in one list alongside
            // plain answers.
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    }

    /**
     * A picker with a no-op applyOperations, run on a direct executor so any submitted work
     * finishes inside the call.
     */
    static final class Picker extends PickerHandler {
        Picker(int requestCode) {
            super(context(), MoreExecutors.newDirectExecutorService(), requestCode);
        }

        @Override
        public void applyOperations(MethodCall call, ResultReplier replier) {
        }
    }

    /**
     * Records each setPhoto call as the id followed by the bytes, instead of writing to contacts.
     */
    static final class Contacts extends ContactsHandler {
        final List<Object> photos = new ArrayList<>();

        Contacts(int requestCode) {
            super(context(), MoreExecutors.newDirectExecutorService(), requestCode);
        }

        @Override
        public void applyOperations(MethodCall call, ResultReplier replier) {
        }

        @Override
        public void setPhoto(String contactId, byte[] photo) {
            photos.add(contactId);
            photos.add(photo);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<Object> answers(Replies replies) {
        // Idles the main looper first so that replies posted there are delivered before the list
        // is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return replies.answers;
    }

    @Test
    public void ringtoneResultAnswersThePickedUriOnce() {
        Picker picker = new Picker(10);
        Replies replies = new Replies();
        picker.pendingResult = new ResultReplier(replies);
        Intent picked = new Intent().putExtra("android.intent.extra.ringtone.PICKED_URI", Uri.parse("content://media/internal/audio/media/3"));
        ActivityResultHandler handler = new ActivityResultHandler(picker, 0);
        // A second result with the same code is still claimed but answers nothing, because the
        // first one cleared the pending reply.
        assertTrue(handler.onActivityResult(10, Activity.RESULT_OK, picked));
        assertTrue(handler.onActivityResult(10, Activity.RESULT_OK, picked));
        // The picked URI is answered in its string form.
        assertEquals(Arrays.asList("content://media/internal/audio/media/3"), answers(replies));
        assertNull(picker.pendingResult);
    }

    @Test
    public void contactResultAnswersTheContactId() {
        Picker picker = new Picker(11);
        Replies replies = new Replies();
        picker.pendingResult = new ResultReplier(replies);
        // Kind 2 answers the contact id 7 taken from the result's data URI.
        assertTrue(new ActivityResultHandler(picker, 2).onActivityResult(11, Activity.RESULT_OK, new Intent().setData(CONTACT)));
        assertEquals(Arrays.asList("7"), answers(replies));
    }

    @Test
    public void contactPhotoResultSetsThePhotoThenAnswersTheContactId() {
        Contacts contacts = new Contacts(12);
        Replies replies = new Replies();
        byte[] photo = {1, 2, 3};
        contacts.pendingResult = new ResultReplier(replies);
        // For kind 1, pendingData holds the photo bytes; they go to setPhoto with the contact id
        // and are then cleared.
        contacts.pendingData = photo;
        assertTrue(new ActivityResultHandler(contacts, 1).onActivityResult(12, Activity.RESULT_OK, new Intent().setData(CONTACT)));
        assertEquals("7", contacts.photos.get(0));
        assertArrayEquals(photo, (byte[]) contacts.photos.get(1));
        assertNull(contacts.pendingData);
        assertEquals(Arrays.asList("7"), answers(replies));
    }

    @Test
    public void contactFieldsResultAnswersTheRequestedFields() {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("display_name"));
        cursor.setResults(new Object[][] {{"Ana"}});
        // The shadow resolver serves a display_name row for the contact URI itself.
        Shadows.shadowOf(context().getContentResolver()).setCursor(CONTACT, cursor);
        Contacts contacts = new Contacts(13);
        Replies replies = new Replies();
        contacts.pendingResult = new ResultReplier(replies);
        // For kind 3, pendingData is the set of fields to read, and the answer is a map with id
        // first, then each field.
        contacts.pendingData = Collections.singleton("display_name");
        assertTrue(new ActivityResultHandler(contacts, 3).onActivityResult(13, Activity.RESULT_OK, new Intent().setData(CONTACT)));
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("id", "7");
        expected.put("display_name", "Ana");
        assertEquals(Arrays.asList(expected), answers(replies));
        // After the fields answer, pendingData is left as an empty set rather than null.
        assertEquals(Collections.emptySet(), contacts.pendingData);
    }

    @Test
    public void cancelledOrEmptyResultsAnswerNull() {
        Replies replies = new Replies();
        Picker ringtone = new Picker(10);
        ringtone.pendingResult = new ResultReplier(replies);
        // A cancelled ringtone pick, an OK contact pick with no data, a cancelled photo pick and
        // an OK fields pick with a null intent are each claimed, and each answers null.
        assertTrue(new ActivityResultHandler(ringtone, 0).onActivityResult(10, Activity.RESULT_CANCELED, new Intent()));
        Picker contact = new Picker(11);
        contact.pendingResult = new ResultReplier(replies);
        assertTrue(new ActivityResultHandler(contact, 2).onActivityResult(11, Activity.RESULT_OK, new Intent()));
        Contacts photo = new Contacts(12);
        photo.pendingResult = new ResultReplier(replies);
        assertTrue(new ActivityResultHandler(photo, 1).onActivityResult(12, Activity.RESULT_CANCELED, new Intent().setData(CONTACT)));
        Contacts fields = new Contacts(13);
        fields.pendingResult = new ResultReplier(replies);
        assertTrue(new ActivityResultHandler(fields, 3).onActivityResult(13, Activity.RESULT_OK, null));
        assertEquals(Arrays.asList(null, null, null, null), answers(replies));
        // A cancelled photo pick writes no photo.
        assertTrue(photo.photos.isEmpty());
    }

    @Test
    public void anotherRequestCodeIsNotClaimed() {
        Replies replies = new Replies();
        Picker picker = new Picker(10);
        ResultReplier pending = new ResultReplier(replies);
        picker.pendingResult = pending;
        Contacts contacts = new Contacts(12);
        contacts.pendingResult = pending;
        // With request code 99, none of the four kinds claims the result, and the shared pending
        // reply stays in place unanswered.
        assertFalse(new ActivityResultHandler(picker, 0).onActivityResult(99, Activity.RESULT_OK, new Intent()));
        assertFalse(new ActivityResultHandler(picker, 2).onActivityResult(99, Activity.RESULT_OK, new Intent()));
        assertFalse(new ActivityResultHandler(contacts, 1).onActivityResult(99, Activity.RESULT_OK, new Intent()));
        assertFalse(new ActivityResultHandler(contacts, 3).onActivityResult(99, Activity.RESULT_OK, new Intent()));
        assertSame(pending, picker.pendingResult);
        assertSame(pending, contacts.pendingResult);
        assertTrue(answers(replies).isEmpty());
    }
}
