/*
 * Bundles several unrelated callbacks behind one Callback: kind selects the branch of invoke, and
 * the three stored inputs are cast to whatever that branch expects. Kind 0 updates a cache of
 * contact ids kept as string sets, along with a shared count and the last id written. Kind 1
 * stores context values for an account key. Kinds 2 and 3 query one account's raw-contact rows for
 * the ids passed to invoke and append the results to a collection the caller owns. Any other kind
 * forwards a deferred's outcome to a completable sink.
 */
package app.callbacks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import app.account.Account;
import app.bridge.UrlBuilder;
import app.data.CursorUtils;

import async.CompletableSinkImpl;
import async.Deferred;

import builders.ListBuilder;

import camera.ContactStore;

import collections.ArrayUtils;
import collections.CollectionUtils;

import com.google.android.gms.internal.mlkit_vision_face_bundled.ListBuilders;

import core.Unit;

import functions.Callback;

import keys.AccountKey;

import mappers.Mapper;

import platform.ContextValues;

import prefs.CacheEditor;
import prefs.CacheKey;

import util.Closeables;
import util.PrefValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

/**
 * Holds no mutable state, so one instance can be invoked repeatedly; each call's behaviour depends
 * only on kind, the three inputs and the argument.
 */
public final class ContactQuery implements Callback {
  /**
   * Values 0 to 3 pick a specific branch, and every other value falls through to the
   * deferred-completion branch.
   */
  public final int kind;
  /**
   * The meaning and type of each input depend on kind; a mismatch shows up as a ClassCastException
   * inside invoke, not at construction.
   */
  public final Object input1, input2, input3;

  /**
   * The inputs must be given in the order and with the types that the branch for kind casts them
   * to.
   */
  public ContactQuery(Object input1, Object input2, Object input3, int kind) {
    this.kind = kind;
    this.input1 = input1;
    this.input2 = input2;
    this.input3 = input3;
  }

  /**
   * Builds the kind 0 variant, which takes the contact id, the phone string and the key whose set
   * should receive the id; the codec argument is not stored.
   */
  public ContactQuery(PigeonCodec codec, String contactId, String phone, CacheKey contactIdKey) {
    this.kind = 0;
    this.input1 = contactId;
    this.input2 = phone;
    this.input3 = contactIdKey;
  }

  @Override
  public Object invoke(Object input) {
    int kind = this.kind;
    List<String> emptyIds = java.util.Collections.emptyList();
    Unit unit = Unit.INSTANCE;
    Object input1 = this.input1;
    Object input2 = this.input2;
    Object input3 = this.input3;

    switch (kind) {
      case 0:
        {
          String contactId = (String) input1;
          String phone = (String) input2;
          CacheKey contactIdsKey = (CacheKey) input3;
          // For kind 0 the invoke argument is the cache editor, and every read and write below
          // goes through it.
          CacheEditor editor = (CacheEditor) input;

          CacheKey countKey = PigeonCodec.countKey;
          CacheKey lastKey = PigeonCodec.lastKey;

          String lastValue = (String) PrefValues.getOrDefault(editor, lastKey, "");

          // An id equal to the last one written is not counted again; at most it is moved to the
          // key's set.
          if (lastValue.equals(contactId)) {
            // Moves the id into this key's set when it is stored under another key.
            CacheKey currentKey = PigeonCodec.findKey(editor, contactId);
            // The current key's name is compared with phone, so no move happens when the id
            // already sits under a key named by phone.
            if (currentKey != null && !currentKey.name.equals(phone)) {
              PigeonCodec.removeId(editor, contactId);
              // Copies into a new set so that the set read back from the editor is never changed
              // in place before it is put.
              Set<String> contactIds = new HashSet<>((Set<String>) PrefValues.getOrDefault(editor, contactIdsKey, new HashSet<String>()));
              contactIds.add(contactId);
              editor.put(contactIdsKey, contactIds);
            }
          } else {
            long count = (long) PrefValues.getOrDefault(editor, countKey, 0L);

            // At the limit, the smallest stored id is dropped before the new one is added.
            if (count + 1 == 30L) {
              count = (long) PrefValues.getOrDefault(editor, countKey, 0L);

              String itemKey = "";
              Set<String> contactIds = new HashSet<>();

              String best = null;
              // Scans every set-valued entry for the lexicographically smallest string. The strict
              // compareTo check means the first smallest value found wins a tie.
              for (Map.Entry<CacheKey, Object> entry : editor.getAll().entrySet()) {
                if (!(entry.getValue() instanceof Set<?>)) continue;
                Set<String> set = (Set<String>) entry.getValue();
                for (String value : set) {
                  if ((best == null) || (best.compareTo(value) > 0)) {
                    best = value;
                    itemKey = entry.getKey().name;
                    contactIds = set;
                  }
                }
              }

              // Writes a copy without the evicted id back under the key it was found in.
              Set<String> cacheValue = new HashSet<>(contactIds);
              cacheValue.remove(best);
              editor.put(new CacheKey(itemKey), cacheValue);

              count--;
              editor.put(countKey, count);
            }

            Set<String> contactIds = new HashSet<>((Set<String>) PrefValues.getOrDefault(editor, contactIdsKey, new HashSet<String>()));

            contactIds.add(contactId);

            editor.put(contactIdsKey, contactIds);
            // The count rises by one for every id added through this branch.
            editor.put(countKey, count + 1);
            editor.put(lastKey, contactId);
          }

          return null;
        }
      case 1:
        {
          ((ContactStore) input1).put((AccountKey) input2, ContextValues.from((Context) input3));
          return (Void) input;
        }
      case 2:
        {
          Account account = (Account) input1;
          ContentResolver contentResolver = (ContentResolver) input2;
          LinkedHashSet target = (LinkedHashSet) input3;

          List<String> suspended2 = (List<String>) input;

          // The selection holds two account placeholders and an IN clause built from the ids. The
          // selection arguments below follow the same order: type, name, then each id.
          ArrayList conditions =
              ArrayUtils.arrayListOf(
                  "account_type = ?",
                  "account_name = ?",
                  UrlBuilder.concat(
                      "contact_id IN (",
                      CollectionUtils.joinToString(suspended2, ",", null, null, new Mapper(16), 30),
                      ")"));
          ArrayList numbers = ArrayUtils.arrayListOf(account.type, account.name);
          numbers.addAll(suspended2);

          List contactIds = null;

          // A null cursor skips collection, so target receives an empty list.
          Cursor cursor =
              contentResolver.query(
                  ContactsContract.RawContacts.CONTENT_URI,
                  new String[] {ContactsContract.RawContacts.CONTACT_ID},
                  CollectionUtils.joinToString(conditions, " AND ", null, null, null, 62),
                  (String[]) numbers.toArray(new String[0]),
                  null);

          if (cursor != null) {
            try {
              List<String> nonNull;
              // An empty result set yields the shared empty list instead of building one.
              if (!cursor.moveToFirst()) {
                nonNull = emptyIds;
              } else {
                ListBuilder ids = ListBuilders.create();

                do ids.add(
                    CursorUtils.getString(cursor, ContactsContract.RawContacts.CONTACT_ID));
                while (cursor.moveToNext());

                nonNull = (List<String>) ListBuilders.build(ids);
              }

              // Distinct contact ids, in first-seen order.
              contactIds =
                  CollectionUtils.toList(
                      CollectionUtils.toSet(CollectionUtils.filterNotNull(nonNull)));
            } catch (Throwable th) {
              // On failure the cursor is closed with the original throwable passed along, then
              // that throwable propagates; the close below runs only on success.
              try {
                throw th;
              } finally {
                Closeables.closeFinally(cursor, th);
              }
            }
            cursor.close();
          }

          // Adds to the caller's set, so ids already present from earlier batches are not added
          // twice.
          target.addAll(contactIds != null ? contactIds : emptyIds);
          return unit;
        }
      case 3:
        {
          Account account = (Account) input1;
          ContentResolver contentResolver = (ContentResolver) input2;
          ArrayList target = (ArrayList) input3;

          List<String> suspended2 = (List<String>) input;

          ArrayList conditions =
              ArrayUtils.arrayListOf(
                  "account_type = ?",
                  "account_name = ?",
                  UrlBuilder.concat(
                      "contact_id IN (",
                      CollectionUtils.joinToString(suspended2, ",", null, null, new Mapper(14), 30),
                      ")"));
          ArrayList numbers = ArrayUtils.arrayListOf(account.type, account.name);
          numbers.addAll(suspended2);

          List<String> nonNull = null;

          Cursor cursor =
              contentResolver.query(
                  ContactsContract.RawContacts.CONTENT_URI,
                  new String[] {"_id"},
                  CollectionUtils.joinToString(conditions, " AND ", null, null, null, 62),
                  (String[]) numbers.toArray(new String[0]),
                  null);

          if (cursor != null) {
            try {
              List<String> nonNull2;
              if (!cursor.moveToFirst()) {
                nonNull2 = emptyIds;
              } else {
                ListBuilder ids = ListBuilders.create();

                do ids.add(CursorUtils.getLong(cursor, "_id"));
                while (cursor.moveToNext());

                nonNull2 = (List<String>) ListBuilders.build(ids);
              }

              nonNull = CollectionUtils.filterNotNull(nonNull2);
            } catch (Throwable th) {
              try {
                throw th;
              } finally {
                Closeables.closeFinally(cursor, th);
              }
            }
            cursor.close();
          }

          // Appends to the caller's list, so rows from successive batches accumulate in query
          // order.
          target.addAll(nonNull != null ? nonNull : emptyIds);
          return unit;
        }
      default:
        {
          Deferred deferred = (Deferred) input1;
          CompletableSinkImpl sink = (CompletableSinkImpl) input2;
          Callback cc = (Callback) input3;

          // A non-null throwable means the deferred failed or was cancelled; null means it
          // completed normally.
          Throwable throwable = (Throwable) input;

          if (throwable != null) {
            // Cancellation is forwarded as a cancel, not as a failure, so the sink can tell the
            // two apart.
            if (throwable instanceof CancellationException) {
              sink.cancel((CancellationException) throwable);
            } else {
              sink.completeExceptionally(throwable);
            }
          } else {
            // On success the completed value is passed through cc, and the sink is completed with
            // cc's result.
            sink.complete(cc.invoke(deferred.getCompleted()));
          }

          return unit;
        }
    }
  }
}
