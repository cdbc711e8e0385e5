/*
 * Tests ContactQuery, whose behaviour is chosen by its constructor and int selector. One form is a
 * cache update that moves ids between key sets and keeps a count and a last id. Another is a
 * raw-contacts query filtered by account that fills a target collection. A third completes a sink
 * from a deferred value. RemoveRefCallback is covered too, either storing an identifier or logging
 * a failed removal. Queries run against Robolectric's shadow content resolver, which serves a
 * prepared RoboCursor and records the selection and arguments it was given.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.ContactsContract;

import app.account.Account;

import async.CompletableSinkImpl;

import core.Failure;

import functions.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.CancellationException;

import lang.Outcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;

import prefs.CacheEditor;
import prefs.CacheKey;
import prefs.MutableSettings;

@RunWith(RobolectricTestRunner.class)
public class ContactQueryTest {
    private static final Account ACCOUNT = new Account("com.alrovo", "driver");

    private static ContentResolver resolverWith(RoboCursor cursor) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A null cursor registers nothing for the raw contacts URI, which is how the no-cursor
        // case is set up.
        if (cursor != null) {
            Shadows.shadowOf(resolver).setCursor(ContactsContract.RawContacts.CONTENT_URI, cursor);
        }
        return resolver;
    }

    private static RoboCursor cursor(String column, Object... values) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(column));
        Object[][] rows = new Object[values.length][];
        // Each value becomes a one-column row, so cursor("c", "7", "3") yields two rows.
        for (int i = 0; i < values.length; i++) rows[i] = new Object[] {values[i]};
        cursor.setResults(rows);
        return cursor;
    }

    @Test
    public void cacheAddsIdThenMovesTheLastIdToAnotherKey() {
        CacheEditor editor = new CacheEditor();
        // First sighting of id 5 under +1: the set holds 5, the count becomes 1, and 5 is recorded
        // as the last id.
        new ContactQuery(null, "5", "+1", new CacheKey("+1")).invoke(editor);
        assertEquals(new HashSet<>(Arrays.asList("5")), editor.get(new CacheKey("+1")));
        assertEquals(1L, editor.get(PigeonCodec.countKey));
        assertEquals("5", editor.get(PigeonCodec.lastKey));

        // The same id under +2 is taken out of +1's set, which stays present but empty. The count
        // stays 1 because the id was moved, not added.
        new ContactQuery(null, "5", "+2", new CacheKey("+2")).invoke(editor);
        assertEquals(new HashSet<>(), editor.get(new CacheKey("+1")));
        assertEquals(new HashSet<>(Arrays.asList("5")), editor.get(new CacheKey("+2")));
        assertEquals(1L, editor.get(PigeonCodec.countKey));
    }

    @Test
    public void atTheCapTheSmallestIdAsTextIsEvicted() {
        CacheEditor editor = new CacheEditor();
        editor.put(new CacheKey("+1"), new HashSet<>(Arrays.asList("9", "10")));
        editor.put(new CacheKey("+2"), new HashSet<>(Arrays.asList("11")));
        // At a count of 29, which the test treats as the cap, adding 50 keeps the count at 29 and
        // drops one existing id.
        editor.put(PigeonCodec.countKey, 29L);
        // Ids are compared as text, so 10 sorts before 11, 50 and 9 and is the one dropped, even
        // though 9 is the smallest number.
        new ContactQuery(null, "50", "+2", new CacheKey("+2")).invoke(editor);
        assertEquals(new HashSet<>(Arrays.asList("9")), editor.get(new CacheKey("+1")));
        assertEquals(new HashSet<>(Arrays.asList("11", "50")), editor.get(new CacheKey("+2")));
        assertEquals(29L, editor.get(PigeonCodec.countKey));
    }

    @Test
    public void contactIdsByAccountAreDistinctInFirstSeenOrder() {
        // Rows 7, 3, 7 and a null id: the LinkedHashSet target ends as 7 then 3, and the null row
        // adds nothing.
        RoboCursor cursor = cursor(ContactsContract.RawContacts.CONTACT_ID, "7", "3", "7", null);
        LinkedHashSet<Object> target = new LinkedHashSet<>();
        // With selector 2 the query collects contact ids into the target and returns the Unit
        // singleton.
        Object answer = new ContactQuery(ACCOUNT, resolverWith(cursor), target, 2).invoke(Arrays.asList("7", "3"));
        assertSame(core.Unit.INSTANCE, answer);
        assertEquals(Arrays.asList("7", "3"), new ArrayList<>(target));
        // The selection gets one placeholder per requested id, and the account type and name come
        // first in the arguments.
        assertEquals("account_type = ? AND account_name = ? AND contact_id IN (?,?)", cursor.selection);
        assertEquals(Arrays.asList("com.alrovo", "driver", "7", "3"), Arrays.asList(cursor.selectionArgs));
        // The cursor must be closed once its rows are read.
        assertTrue(cursor.getCloseWasCalled());
    }

    @Test
    public void rawIdsByAccountKeepEveryRow() {
        // Selector 3 reads the _id column, and every row lands in the ArrayList target, the
        // duplicate 12 included.
        RoboCursor cursor = cursor("_id", 12L, 11L, 12L);
        ArrayList<Object> target = new ArrayList<>();
        new ContactQuery(ACCOUNT, resolverWith(cursor), target, 3).invoke(Arrays.asList("7"));
        assertEquals(Arrays.asList(12L, 11L, 12L), target);
        assertEquals(Arrays.asList("com.alrovo", "driver", "7"), Arrays.asList(cursor.selectionArgs));
    }

    @Test
    public void noCursorOrNoRowsAddsNothingAndAReadErrorClosesTheCursor() {
        LinkedHashSet<Object> target = new LinkedHashSet<>();
        // No cursor, a cursor with no rows for selector 2, and an empty _id cursor for selector 3
        // must each leave their target empty.
        new ContactQuery(ACCOUNT, resolverWith(null), target, 2).invoke(Arrays.asList("1"));
        new ContactQuery(ACCOUNT, resolverWith(cursor(ContactsContract.RawContacts.CONTACT_ID)), target, 2).invoke(Arrays.asList("1"));
        RoboCursor empty = cursor("_id");
        ArrayList<Object> rawIds = new ArrayList<>();
        new ContactQuery(ACCOUNT, resolverWith(empty), rawIds, 3).invoke(Arrays.asList("1"));
        assertTrue(target.isEmpty());
        assertTrue(rawIds.isEmpty());
        assertTrue(empty.getCloseWasCalled());

        // A read that throws must reach the caller as the same exception and still close the
        // cursor.
        IllegalStateException failure = new IllegalStateException("broken");
        RoboCursor broken = new RoboCursor() {
            @Override
            public boolean moveToNext() {
                throw failure;
            }
        };
        broken.setColumnNames(Arrays.asList("_id"));
        broken.setResults(new Object[][] {{1L}, {2L}});
        ContactQuery query = new ContactQuery(ACCOUNT, resolverWith(broken), new ArrayList<>(), 3);
        assertSame(failure, assertThrows(IllegalStateException.class, () -> query.invoke(Arrays.asList("1"))));
        assertTrue(broken.getCloseWasCalled());
    }

    @Test
    public void sinkCompletesFromTheDeferredThroughTheMapperOrFails() {
        CompletableSinkImpl deferred = new CompletableSinkImpl();
        deferred.complete("a");
        // The mapper appends !, so the deferred's a completes the sink with a!.
        Callback mark = value -> value + "!";
        CompletableSinkImpl sink = new CompletableSinkImpl();
        // A null argument takes the success path: the deferred's value goes through the mapper
        // into the sink.
        new ContactQuery(deferred, sink, mark, 4).invoke(null);
        assertEquals("a!", sink.getCompleted());

        IOException error = new IOException("down");
        CompletableSinkImpl failed = new CompletableSinkImpl();
        // A non-null throwable fails the sink with that same exception instead of delivering the
        // deferred's value.
        new ContactQuery(deferred, failed, mark, 4).invoke(error);
        assertSame(error, assertThrows(IOException.class, failed::getCompleted));

        CancellationException cancel = new CancellationException("stop");
        CompletableSinkImpl cancelled = new CompletableSinkImpl();
        // Cancellation passes through as the identical CancellationException.
        new ContactQuery(deferred, cancelled, mark, 4).invoke(cancel);
        assertSame(cancel, assertThrows(CancellationException.class, cancelled::getCompleted));
    }

    @Test
    public void removeRefStoresTheIdentifierAndLogsOnlyFailures() {
        MutableSettings settings = new MutableSettings();
        // Selector 0 stores the identifier under the settings' long key.
        new RemoveRefCallback(42L, 0).invoke(settings);
        assertEquals(42L, settings.get(SettingsStore.LONG_KEY));

        ShadowLog.clear();
        // Selector 1 takes an outcome: success logs nothing, while failure logs one message naming
        // the identifier.
        new RemoveRefCallback(42L, 1).invoke(new Outcome(core.Unit.INSTANCE));
        assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").isEmpty());
        new RemoveRefCallback(42L, 1).invoke(new Outcome(new Failure(new IOException())));
        assertEquals("Failed to remove Dart strong reference with identifier: 42",
                ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").get(0).msg);
    }
}
