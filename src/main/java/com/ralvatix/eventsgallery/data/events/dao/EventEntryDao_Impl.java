/*
 * Implements the EventEntryDao contract over a single RoomDatabase. Writes run through reusable
 * insert, update and delete statements, each inside an explicit transaction that is marked
 * successful only after the statement returns and is ended in a finally block, so a thrown error
 * rolls the write back. Reads bind their arguments once into a pooled query and return LiveData
 * whose callable reruns that query whenever a watched table (events, plus event_likes for the
 * joined lists) is invalidated. Each refresh opens a cursor, maps every row field by field into
 * EventEntry, EventEntryWithLikes or EventNumbers, then closes the cursor. The pooled query is
 * handed back only when the callable is finalized, so it stays alive for as long as its LiveData
 * does.
 */
package com.ralvatix.eventsgallery.data.events.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntryWithLikes;
import com.ralvatix.eventsgallery.data.events.models.EventNumbers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventEntryDao_Impl implements EventEntryDao {
  // The one database that every adapter, shared statement and query in this class is built
  // against. Transactions, the suspending-transaction check and the invalidation tracker that
  // drives the LiveData results all go through it, so all reads and writes here share one
  // connection pool and one set of table observers.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement covering all 26 columns of events. Because it is kept
  // for the life of the DAO, insertEvents reuses the same compiled SQL on every call instead of
  // preparing it again.
  private final EntityInsertionAdapter<EventEntry> __insertionAdapterOfEventEntry;

  // Deletes by event_id alone. Only the id of the entity passed in is bound, so the other fields
  // of that entity have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<EventEntry> __deletionAdapterOfEventEntry;

  // Rewrites every column of the row whose event_id matches the entity's own id. Nothing is
  // written when no such row exists, because the statement is an UPDATE and never inserts.
  private final EntityDeletionOrUpdateAdapter<EventEntry> __updateAdapterOfEventEntry;

  // Delete statement keyed by a bare int id, so a caller can remove a row without first building
  // an EventEntry. Unlike the entity adapters, it must be acquired and released by hand around
  // each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocalEvent;

  // Only builds the four statement holders. No SQL runs while the DAO is constructed; each holder
  // supplies its text through createQuery and compiles it when the statement is first acquired.
  public EventEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntry = new EntityInsertionAdapter<EventEntry>(__db) {
      @Override
      public String createQuery() {
        // The order of the column list fixes the placeholder positions 1 to 26, and bind below
        // must use exactly the same numbering. For example, position 13 is posted_on and receives
        // getUpdatedOn, while position 12 is posted_date and receives getPostedDate. Swapping two
        // entries here without changing bind would silently store values in the wrong columns. OR
        // REPLACE means an incoming row that breaks a uniqueness rule removes the old row and
        // takes its place instead of failing.
        return "INSERT OR REPLACE INTO `events` (`event_id`,`name`,`details`,`start_date`,`end_date`,`start_time`,`venue`,`type`,`category`,`fee`,`posted_by`,`posted_date`,`posted_on`,`banner`,`website`,`status`,`user_id`,`currency_type`,`district`,`imageData`,`likes`,`dis_likes`,`comments`,`phone`,`deleted`,`userLike`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntry value) {
        // The id is a primitive value with no null branch, so whatever getEventId returns is
        // written into event_id as a number.
        stmt.bindLong(1, value.getEventId());
        // Every nullable text field follows the same pattern. When the getter returns null the
        // column gets SQL NULL through bindNull; otherwise the text is bound. The branch is needed
        // because bindString on Android's SQLite statements accepts only non-null text.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDetails() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDetails());
        }
        if (value.getStartDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndDate());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartTime());
        }
        if (value.getVenue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVenue());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory());
        }
        if (value.getFee() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFee());
        }
        if (value.getPostedBy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPostedBy());
        }
        if (value.getPostedDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPostedDate());
        }
        // The posted_on column is filled from getUpdatedOn. Every reader below maps posted_on back
        // into the same UpdatedOn field, so the pairing holds in both directions.
        if (value.getUpdatedOn() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdatedOn());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBanner());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWebsite());
        }
        // status and user_id are numeric and have no null branch. The queries below filter on
        // status, so whatever value is stored here decides which lists the event appears in.
        stmt.bindLong(16, value.getStatus());
        stmt.bindLong(17, value.getUserId());
        if (value.getCurrencyType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCurrencyType());
        }
        if (value.getDistrict() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDistrict());
        }
        // imageData is stored as text. It is the one field the readers set through setImageData
        // after construction rather than passing it to the constructor.
        if (value.getImageData() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImageData());
        }
        // The like, dislike and comment counts are stored as plain numbers taken from the entity.
        // Nothing in this class recomputes them from event_likes.
        stmt.bindLong(21, value.getLikes());
        stmt.bindLong(22, value.getDisLikes());
        stmt.bindLong(23, value.getComments());
        if (value.getPhone() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPhone());
        }
        // The boolean is stored as 1 for true and 0 for false. Readers turn any nonzero value back
        // into true, so a row holding 2 would also read as deleted. Every list query filters on
        // deleted = 0, so a true value here hides the event from those lists.
        final int _tmp;
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(25, _tmp);
        // userLike is also stored in the events table itself. Only SELECT * readers see this
        // stored value; the joined list queries select event_likes.like_status under the alias
        // userLike and never read this column.
        stmt.bindLong(26, value.getUserLike());
      }
    };
    // The adapter behind deleteEvent. Only the entity's id is bound into the statement.
    this.__deletionAdapterOfEventEntry = new EntityDeletionOrUpdateAdapter<EventEntry>(__db) {
      @Override
      public String createQuery() {
        // A single placeholder for the key. Binding an id that matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `events` WHERE `event_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntry value) {
        stmt.bindLong(1, value.getEventId());
      }
    };
    // The adapter behind updateLocalEventCopy. Its bind mirrors the insertion binding for
    // positions 1 to 26 and adds the key at position 27.
    this.__updateAdapterOfEventEntry = new EntityDeletionOrUpdateAdapter<EventEntry>(__db) {
      @Override
      public String createQuery() {
        // There are 27 placeholders: 26 for the SET list in column order and a last one for the
        // WHERE key. OR ABORT means that a constraint violation cancels this statement and throws,
        // and the exception then leaves the surrounding transaction unmarked, so it rolls back.
        return "UPDATE OR ABORT `events` SET `event_id` = ?,`name` = ?,`details` = ?,`start_date` = ?,`end_date` = ?,`start_time` = ?,`venue` = ?,`type` = ?,`category` = ?,`fee` = ?,`posted_by` = ?,`posted_date` = ?,`posted_on` = ?,`banner` = ?,`website` = ?,`status` = ?,`user_id` = ?,`currency_type` = ?,`district` = ?,`imageData` = ?,`likes` = ?,`dis_likes` = ?,`comments` = ?,`phone` = ?,`deleted` = ?,`userLike` = ? WHERE `event_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntry value) {
        // Position 1 sets event_id to the entity's own id, the same value bound at position 27, so
        // the id of the matched row stays as it was.
        stmt.bindLong(1, value.getEventId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDetails() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDetails());
        }
        if (value.getStartDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndDate());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartTime());
        }
        if (value.getVenue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVenue());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory());
        }
        if (value.getFee() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFee());
        }
        if (value.getPostedBy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPostedBy());
        }
        if (value.getPostedDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPostedDate());
        }
        if (value.getUpdatedOn() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdatedOn());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBanner());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWebsite());
        }
        stmt.bindLong(16, value.getStatus());
        stmt.bindLong(17, value.getUserId());
        if (value.getCurrencyType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCurrencyType());
        }
        if (value.getDistrict() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDistrict());
        }
        if (value.getImageData() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImageData());
        }
        stmt.bindLong(21, value.getLikes());
        stmt.bindLong(22, value.getDisLikes());
        stmt.bindLong(23, value.getComments());
        if (value.getPhone() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPhone());
        }
        final int _tmp;
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(25, _tmp);
        stmt.bindLong(26, value.getUserLike());
        // The WHERE key. If the entity's id is absent from the table, no row is updated and no
        // error is raised.
        stmt.bindLong(27, value.getEventId());
      }
    };
    // The statement behind deleteLocalEvent. Unlike the adapters it is acquired and released by
    // hand around each use.
    this.__preparedStmtOfDeleteLocalEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This removes the same row the deletion adapter would for an equal id, but takes the key
        // straight from an int argument rather than from an entity.
        final String _query = "DELETE FROM events WHERE event_id = ?";
        return _query;
      }
    };
  }

  // The whole list is written in one transaction, so either every row is stored or, if any insert
  // throws, none are. insertAndReturnIdsList walks the list in order and collects one row id per
  // entity, so the result lines up index for index with the input. An empty list commits an empty
  // transaction and returns an empty list.
  @Override
  public List<Long> insertEvents(final List<EventEntry> events) {
    // This check stops the blocking write from running inside a suspending (coroutine) transaction
    // on a thread other than that transaction's own. It runs before the transaction begins, so a
    // failing check leaves nothing open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfEventEntry.insertAndReturnIdsList(events);
      // Reached only after every insert has returned. If one threw, this line is skipped and
      // endTransaction rolls the whole batch back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending in finally commits when the transaction was marked successful and rolls back
      // otherwise. The id list computed inside the try is still returned after the commit.
      __db.endTransaction();
    }
  }

  // Removes the row whose event_id equals the entity's id. handle returns the number of rows
  // affected, but that number is discarded here, so a caller cannot tell whether a row actually
  // existed.
  @Override
  public void deleteEvent(final EventEntry event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the bound DELETE once for the given entity, inside the transaction opened above.
      __deletionAdapterOfEventEntry.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every stored column of the matching row with the entity's values, inside one
  // transaction. The affected-row count from handle is discarded, and a constraint failure under
  // OR ABORT propagates to the caller after the rollback in finally.
  @Override
  public void updateLocalEventCopy(final EventEntry event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds all 27 positions from the entity and executes the UPDATE once.
      __updateAdapterOfEventEntry.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by a plain int id. The statement is acquired and bound before the transaction starts
  // and released only after it ends, so even a failed execution hands the statement back for
  // reuse.
  @Override
  public void deleteLocalEvent(final int eventId) {
    __db.assertNotSuspendingTransaction();
    // Every acquire must be matched by a release. That pairing is why release sits in the finally
    // block below rather than after the commit.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocalEvent.acquire();
    int _argIndex = 1;
    // The int id is widened to long for binding, so every int value, negative ones included, is
    // passed through unchanged.
    _stmt.bindLong(_argIndex, eventId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows were removed, but the count is ignored. An id
      // with no row completes and commits without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is returned whether the delete committed or
      // rolled back.
      __preparedStmtOfDeleteLocalEvent.release(_stmt);
    }
  }

  // Produces the events with status 1 and deleted 0 whose end_date is at or after the given date,
  // newest event_id first, each paired with the user's like_status from event_likes. Because
  // event_likes is also watched, changing a like reruns the query and pushes a fresh list.
  @Override
  public LiveData<List<EventEntryWithLikes>> selectAllEvents(final String date) {
    // The LEFT JOIN keeps events that have no like row; for them every event_likes column,
    // like_status included, is NULL. An event with several matching event_likes rows appears once
    // per matching row. end_date and the bound date are compared as text, so the filter follows
    // calendar order only when both use a zero-padded year-month-day layout.
    final String _sql = "SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type,district,imageData,likes,dis_likes,comments,phone,deleted,event_likes.like_status AS userLike FROM events LEFT JOIN event_likes ON events.event_id = event_likes.event_id WHERE status = 1 AND deleted = 0 AND events.end_date >= ? order by events.event_id desc";
    // The pooled query is created with room for exactly one argument, matching the single
    // placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date is bound as SQL NULL. end_date >= NULL is never true, so the LiveData then emits
    // an empty list rather than every event.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The callable runs again whenever events or event_likes is invalidated. The false flag means
    // each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events","event_likes"}, false, new Callable<List<EventEntryWithLikes>>() {
      @Override
      public List<EventEntryWithLikes> call() throws Exception {
        // The same bound query is reused on every refresh. It is not copied, and no cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount is used only to size the list; rows are added one per cursor step below.
          final List<EventEntryWithLikes> _result = new ArrayList<EventEntryWithLikes>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventEntryWithLikes _item;
            final int _tmpEventId;
            // Columns are read by position in the SELECT list: 0 event_id through 18 district, 19
            // imageData, 20 likes, 21 dis_likes, 22 comments, 23 phone, 24 deleted and 25
            // userLike. Adding or reordering a selected column means renumbering every read in
            // this loop.
            _tmpEventId = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final String _tmpDetails;
            if (_cursor.isNull(2)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(2);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(3)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(3);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(4)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(4);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(5)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(5);
            }
            final String _tmpVenue;
            if (_cursor.isNull(6)) {
              _tmpVenue = null;
            } else {
              _tmpVenue = _cursor.getString(6);
            }
            final String _tmpType;
            if (_cursor.isNull(7)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(7);
            }
            final String _tmpCategory;
            if (_cursor.isNull(8)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(8);
            }
            final String _tmpFee;
            if (_cursor.isNull(9)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getString(9);
            }
            final String _tmpPostedBy;
            if (_cursor.isNull(10)) {
              _tmpPostedBy = null;
            } else {
              _tmpPostedBy = _cursor.getString(10);
            }
            final String _tmpPostedDate;
            if (_cursor.isNull(11)) {
              _tmpPostedDate = null;
            } else {
              _tmpPostedDate = _cursor.getString(11);
            }
            final String _tmpUpdatedOn;
            if (_cursor.isNull(12)) {
              _tmpUpdatedOn = null;
            } else {
              _tmpUpdatedOn = _cursor.getString(12);
            }
            final String _tmpBanner;
            if (_cursor.isNull(13)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(13);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(14)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(14);
            }
            // status and user_id are read as ints with no null check.
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(15);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(16);
            final String _tmpCurrencyType;
            if (_cursor.isNull(17)) {
              _tmpCurrencyType = null;
            } else {
              _tmpCurrencyType = _cursor.getString(17);
            }
            final String _tmpDistrict;
            if (_cursor.isNull(18)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(18);
            }
            // Index 19, imageData, is skipped here and read after the object is built, because the
            // constructor below takes no imageData argument.
            final int _tmpLikes;
            _tmpLikes = _cursor.getInt(20);
            final int _tmpDisLikes;
            _tmpDisLikes = _cursor.getInt(21);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(22);
            final String _tmpPhone;
            if (_cursor.isNull(23)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(23);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(24);
            _tmpDeleted = _tmp != 0;
            final int _tmpUserLike;
            // userLike comes from event_likes.like_status. For events with no like row the LEFT
            // JOIN supplies NULL here, and this read has no isNull branch.
            _tmpUserLike = _cursor.getInt(25);
            // The 25 constructor arguments must stay in this exact order; the constructor receives
            // them by position, not by name.
            _item = new EventEntryWithLikes(_tmpEventId,_tmpName,_tmpDetails,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpVenue,_tmpType,_tmpCategory,_tmpFee,_tmpPostedBy,_tmpPostedDate,_tmpUpdatedOn,_tmpBanner,_tmpWebsite,_tmpStatus,_tmpUserId,_tmpCurrencyType,_tmpDistrict,_tmpLikes,_tmpDisLikes,_tmpComments,_tmpPhone,_tmpDeleted,_tmpUserLike);
            final String _tmpImageData;
            if (_cursor.isNull(19)) {
              _tmpImageData = null;
            } else {
              _tmpImageData = _cursor.getString(19);
            }
            // Fills in the only field the constructor leaves out, so every item leaves the loop
            // with all 26 selected values.
            _item.setImageData(_tmpImageData);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether mapping finished or threw, so one refresh never leaves a
          // cursor open.
          _cursor.close();
        }
      }

      // The pooled query must stay usable for every refresh of the LiveData, so it cannot be
      // released after a single call. It is handed back only when this callable is
      // garbage-collected, once nothing references the LiveData any longer.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Watches the single row with the given event_id and emits it as an EventEntry, or null when no
  // such row exists. A later delete therefore makes the LiveData emit null rather than stop.
  @Override
  public LiveData<EventEntry> selectEventById(final int eventId) {
    // SELECT * returns the table's own column order, so the reader below looks every column up by
    // name instead of relying on fixed positions.
    final String _sql = "SELECT * FROM events WHERE event_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    // Only events is watched, because this query does not read event_likes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<EventEntry>() {
      @Override
      public EventEntry call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException when a named column is missing
          // from the result. A renamed column fails loudly on the first refresh instead of
          // yielding wrong values. The lookups run once per refresh, before the cursor moves.
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "venue");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfFee = CursorUtil.getColumnIndexOrThrow(_cursor, "fee");
          final int _cursorIndexOfPostedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_by");
          final int _cursorIndexOfPostedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_date");
          // The posted_on column feeds the UpdatedOn field, the same pairing the insert and update
          // bindings use.
          final int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_on");
          final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "banner");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCurrencyType = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_type");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "imageData");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfDisLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dis_likes");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          // Here userLike is the events table's own stored column, not event_likes.like_status, so
          // it can differ from the userLike shown for the same event in the joined list queries.
          final int _cursorIndexOfUserLike = CursorUtil.getColumnIndexOrThrow(_cursor, "userLike");
          final EventEntry _result;
          // Only the first row is read. Because the filter is equality on event_id, an id present
          // more than once would still yield a single entity.
          if(_cursor.moveToFirst()) {
            final int _tmpEventId;
            _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDetails;
            if (_cursor.isNull(_cursorIndexOfDetails)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpVenue;
            if (_cursor.isNull(_cursorIndexOfVenue)) {
              _tmpVenue = null;
            } else {
              _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpFee;
            if (_cursor.isNull(_cursorIndexOfFee)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getString(_cursorIndexOfFee);
            }
            final String _tmpPostedBy;
            if (_cursor.isNull(_cursorIndexOfPostedBy)) {
              _tmpPostedBy = null;
            } else {
              _tmpPostedBy = _cursor.getString(_cursorIndexOfPostedBy);
            }
            final String _tmpPostedDate;
            if (_cursor.isNull(_cursorIndexOfPostedDate)) {
              _tmpPostedDate = null;
            } else {
              _tmpPostedDate = _cursor.getString(_cursorIndexOfPostedDate);
            }
            final String _tmpUpdatedOn;
            if (_cursor.isNull(_cursorIndexOfUpdatedOn)) {
              _tmpUpdatedOn = null;
            } else {
              _tmpUpdatedOn = _cursor.getString(_cursorIndexOfUpdatedOn);
            }
            final String _tmpBanner;
            if (_cursor.isNull(_cursorIndexOfBanner)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpCurrencyType;
            if (_cursor.isNull(_cursorIndexOfCurrencyType)) {
              _tmpCurrencyType = null;
            } else {
              _tmpCurrencyType = _cursor.getString(_cursorIndexOfCurrencyType);
            }
            final String _tmpDistrict;
            if (_cursor.isNull(_cursorIndexOfDistrict)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            }
            final int _tmpLikes;
            _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            final int _tmpDisLikes;
            _tmpDisLikes = _cursor.getInt(_cursorIndexOfDisLikes);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final int _tmpUserLike;
            _tmpUserLike = _cursor.getInt(_cursorIndexOfUserLike);
            _result = new EventEntry(_tmpEventId,_tmpName,_tmpDetails,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpVenue,_tmpType,_tmpCategory,_tmpFee,_tmpPostedBy,_tmpPostedDate,_tmpUpdatedOn,_tmpBanner,_tmpWebsite,_tmpStatus,_tmpUserId,_tmpCurrencyType,_tmpDistrict,_tmpLikes,_tmpDisLikes,_tmpComments,_tmpPhone,_tmpDeleted,_tmpUserLike);
            final String _tmpImageData;
            if (_cursor.isNull(_cursorIndexOfImageData)) {
              _tmpImageData = null;
            } else {
              _tmpImageData = _cursor.getString(_cursorIndexOfImageData);
            }
            // As in the list readers, imageData is set after construction because the constructor
            // has no parameter for it.
            _result.setImageData(_tmpImageData);
          } else {
            // No matching row leaves the result as null, which is what the LiveData emits.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same join, column list and mapping as selectAllEvents, but the status value is a parameter
  // rather than fixed at 1. LEFT OUTER JOIN and LEFT JOIN are the same operation in SQLite.
  @Override
  public LiveData<List<EventEntryWithLikes>> selectEventByStatus(final int status, final String date) {
    // Placeholder 1 is status and placeholder 2 is the date; the binding below follows that order.
    // With status 1 this query returns the same rows as selectAllEvents for the same date.
    final String _sql = "SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type,district,imageData,likes,dis_likes,comments,phone,deleted, event_likes.like_status AS userLike FROM events  LEFT OUTER JOIN event_likes ON events.event_id = event_likes.event_id WHERE  status = ? AND deleted = 0 AND events.end_date >= ? ORDER BY events.event_id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The status int is widened to long for binding.
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    // A null date binds NULL, and end_date >= NULL never matches, so the list comes out empty.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // Refreshes on changes to either table, so a like toggle updates the userLike values in this
    // list too.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events","event_likes"}, false, new Callable<List<EventEntryWithLikes>>() {
      @Override
      public List<EventEntryWithLikes> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<EventEntryWithLikes> _result = new ArrayList<EventEntryWithLikes>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventEntryWithLikes _item;
            final int _tmpEventId;
            // Reads follow the same fixed positions as the SELECT list, with 19 for imageData and
            // 25 for userLike.
            _tmpEventId = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final String _tmpDetails;
            if (_cursor.isNull(2)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(2);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(3)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(3);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(4)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(4);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(5)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(5);
            }
            final String _tmpVenue;
            if (_cursor.isNull(6)) {
              _tmpVenue = null;
            } else {
              _tmpVenue = _cursor.getString(6);
            }
            final String _tmpType;
            if (_cursor.isNull(7)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(7);
            }
            final String _tmpCategory;
            if (_cursor.isNull(8)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(8);
            }
            final String _tmpFee;
            if (_cursor.isNull(9)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getString(9);
            }
            final String _tmpPostedBy;
            if (_cursor.isNull(10)) {
              _tmpPostedBy = null;
            } else {
              _tmpPostedBy = _cursor.getString(10);
            }
            final String _tmpPostedDate;
            if (_cursor.isNull(11)) {
              _tmpPostedDate = null;
            } else {
              _tmpPostedDate = _cursor.getString(11);
            }
            final String _tmpUpdatedOn;
            if (_cursor.isNull(12)) {
              _tmpUpdatedOn = null;
            } else {
              _tmpUpdatedOn = _cursor.getString(12);
            }
            final String _tmpBanner;
            if (_cursor.isNull(13)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(13);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(14)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(14);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(15);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(16);
            final String _tmpCurrencyType;
            if (_cursor.isNull(17)) {
              _tmpCurrencyType = null;
            } else {
              _tmpCurrencyType = _cursor.getString(17);
            }
            final String _tmpDistrict;
            if (_cursor.isNull(18)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(18);
            }
            final int _tmpLikes;
            // Index 19 is skipped here and read after construction, since the constructor takes no
            // imageData argument.
            _tmpLikes = _cursor.getInt(20);
            final int _tmpDisLikes;
            _tmpDisLikes = _cursor.getInt(21);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(22);
            final String _tmpPhone;
            if (_cursor.isNull(23)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(23);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(24);
            _tmpDeleted = _tmp != 0;
            final int _tmpUserLike;
            // This value is event_likes.like_status for the joined row; it is NULL when the event
            // has no like row, and the read has no isNull branch.
            _tmpUserLike = _cursor.getInt(25);
            _item = new EventEntryWithLikes(_tmpEventId,_tmpName,_tmpDetails,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpVenue,_tmpType,_tmpCategory,_tmpFee,_tmpPostedBy,_tmpPostedDate,_tmpUpdatedOn,_tmpBanner,_tmpWebsite,_tmpStatus,_tmpUserId,_tmpCurrencyType,_tmpDistrict,_tmpLikes,_tmpDisLikes,_tmpComments,_tmpPhone,_tmpDeleted,_tmpUserLike);
            final String _tmpImageData;
            if (_cursor.isNull(19)) {
              _tmpImageData = null;
            } else {
              _tmpImageData = _cursor.getString(19);
            }
            // Completes the item with the imageData value the constructor omits.
            _item.setImageData(_tmpImageData);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Keeps the bound query alive across refreshes and releases it only when the callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lists events with the given status and deleted 0 whose start_date equals the date exactly,
  // ordered by ascending event_id. An event that began earlier and is still running is not
  // included, because only the start date is compared.
  @Override
  public LiveData<List<EventEntryWithLikes>> selectTodayEvent(final int status, final String date) {
    // like_status is not qualified, but only event_likes has such a column (the events column list
    // has userLike instead), so it resolves to the joined like row. Equality on start_date is a
    // plain text match, so both sides must be written in the same format.
    final String _sql = "SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type,district,imageData,likes,dis_likes,comments,phone,deleted, like_status AS userLike FROM events LEFT JOIN event_likes ON events.event_id = event_likes.event_id WHERE status = ? AND deleted = 0 AND start_date = ? ORDER BY events.event_id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    // A null date binds NULL, and start_date = NULL is never true, so no rows are returned.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // Watches both tables, the same as the other joined lists.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events","event_likes"}, false, new Callable<List<EventEntryWithLikes>>() {
      @Override
      public List<EventEntryWithLikes> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<EventEntryWithLikes> _result = new ArrayList<EventEntryWithLikes>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventEntryWithLikes _item;
            final int _tmpEventId;
            // Positional reads match the SELECT list, from 0 for event_id up to 25 for userLike.
            _tmpEventId = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final String _tmpDetails;
            if (_cursor.isNull(2)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(2);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(3)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(3);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(4)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(4);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(5)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(5);
            }
            final String _tmpVenue;
            if (_cursor.isNull(6)) {
              _tmpVenue = null;
            } else {
              _tmpVenue = _cursor.getString(6);
            }
            final String _tmpType;
            if (_cursor.isNull(7)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(7);
            }
            final String _tmpCategory;
            if (_cursor.isNull(8)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(8);
            }
            final String _tmpFee;
            if (_cursor.isNull(9)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getString(9);
            }
            final String _tmpPostedBy;
            if (_cursor.isNull(10)) {
              _tmpPostedBy = null;
            } else {
              _tmpPostedBy = _cursor.getString(10);
            }
            final String _tmpPostedDate;
            if (_cursor.isNull(11)) {
              _tmpPostedDate = null;
            } else {
              _tmpPostedDate = _cursor.getString(11);
            }
            final String _tmpUpdatedOn;
            if (_cursor.isNull(12)) {
              _tmpUpdatedOn = null;
            } else {
              _tmpUpdatedOn = _cursor.getString(12);
            }
            final String _tmpBanner;
            if (_cursor.isNull(13)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(13);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(14)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(14);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(15);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(16);
            final String _tmpCurrencyType;
            if (_cursor.isNull(17)) {
              _tmpCurrencyType = null;
            } else {
              _tmpCurrencyType = _cursor.getString(17);
            }
            final String _tmpDistrict;
            if (_cursor.isNull(18)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(18);
            }
            final int _tmpLikes;
            // Index 19 is deferred until after construction and read for setImageData.
            _tmpLikes = _cursor.getInt(20);
            final int _tmpDisLikes;
            _tmpDisLikes = _cursor.getInt(21);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(22);
            final String _tmpPhone;
            if (_cursor.isNull(23)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(23);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(24);
            _tmpDeleted = _tmp != 0;
            final int _tmpUserLike;
            _tmpUserLike = _cursor.getInt(25);
            _item = new EventEntryWithLikes(_tmpEventId,_tmpName,_tmpDetails,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpVenue,_tmpType,_tmpCategory,_tmpFee,_tmpPostedBy,_tmpPostedDate,_tmpUpdatedOn,_tmpBanner,_tmpWebsite,_tmpStatus,_tmpUserId,_tmpCurrencyType,_tmpDistrict,_tmpLikes,_tmpDisLikes,_tmpComments,_tmpPhone,_tmpDeleted,_tmpUserLike);
            final String _tmpImageData;
            if (_cursor.isNull(19)) {
              _tmpImageData = null;
            } else {
              _tmpImageData = _cursor.getString(19);
            }
            // Adds the imageData value the constructor does not take.
            _item.setImageData(_tmpImageData);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query only when the callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lists approved (status 1), non-deleted events whose category equals the id argument and whose
  // end_date is at or after the date, newest id first. The id is compared as text against the
  // category column, so it must match the stored category string exactly.
  @Override
  public LiveData<List<EventEntryWithLikes>> selectEventByCategory(final String id, final String date) {
    // Placeholder 1 is the category and placeholder 2 is the date. The two binds below are written
    // in that order and must stay in it.
    final String _sql = "SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type,district,imageData,likes,dis_likes,comments,phone,deleted, like_status AS userLike FROM events LEFT JOIN event_likes ON events.event_id = event_likes.event_id WHERE  status = 1 AND deleted = 0 AND category = ? AND events.end_date >= ? order by events.event_id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id binds NULL, and category = NULL is never true, so the result is empty whatever the
    // date.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // Watches events and event_likes, so category lists also refresh when likes change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events","event_likes"}, false, new Callable<List<EventEntryWithLikes>>() {
      @Override
      public List<EventEntryWithLikes> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<EventEntryWithLikes> _result = new ArrayList<EventEntryWithLikes>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventEntryWithLikes _item;
            final int _tmpEventId;
            // Positional reads follow the SELECT list, with 19 reserved for imageData and 25 for
            // userLike.
            _tmpEventId = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final String _tmpDetails;
            if (_cursor.isNull(2)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(2);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(3)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(3);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(4)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(4);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(5)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(5);
            }
            final String _tmpVenue;
            if (_cursor.isNull(6)) {
              _tmpVenue = null;
            } else {
              _tmpVenue = _cursor.getString(6);
            }
            final String _tmpType;
            if (_cursor.isNull(7)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(7);
            }
            final String _tmpCategory;
            if (_cursor.isNull(8)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(8);
            }
            final String _tmpFee;
            if (_cursor.isNull(9)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getString(9);
            }
            final String _tmpPostedBy;
            if (_cursor.isNull(10)) {
              _tmpPostedBy = null;
            } else {
              _tmpPostedBy = _cursor.getString(10);
            }
            final String _tmpPostedDate;
            if (_cursor.isNull(11)) {
              _tmpPostedDate = null;
            } else {
              _tmpPostedDate = _cursor.getString(11);
            }
            final String _tmpUpdatedOn;
            if (_cursor.isNull(12)) {
              _tmpUpdatedOn = null;
            } else {
              _tmpUpdatedOn = _cursor.getString(12);
            }
            final String _tmpBanner;
            if (_cursor.isNull(13)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(13);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(14)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(14);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(15);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(16);
            final String _tmpCurrencyType;
            if (_cursor.isNull(17)) {
              _tmpCurrencyType = null;
            } else {
              _tmpCurrencyType = _cursor.getString(17);
            }
            final String _tmpDistrict;
            if (_cursor.isNull(18)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(18);
            }
            final int _tmpLikes;
            // Index 19 is read only after the item exists, to be passed to setImageData.
            _tmpLikes = _cursor.getInt(20);
            final int _tmpDisLikes;
            _tmpDisLikes = _cursor.getInt(21);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(22);
            final String _tmpPhone;
            if (_cursor.isNull(23)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(23);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(24);
            _tmpDeleted = _tmp != 0;
            final int _tmpUserLike;
            _tmpUserLike = _cursor.getInt(25);
            _item = new EventEntryWithLikes(_tmpEventId,_tmpName,_tmpDetails,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpVenue,_tmpType,_tmpCategory,_tmpFee,_tmpPostedBy,_tmpPostedDate,_tmpUpdatedOn,_tmpBanner,_tmpWebsite,_tmpStatus,_tmpUserId,_tmpCurrencyType,_tmpDistrict,_tmpLikes,_tmpDisLikes,_tmpComments,_tmpPhone,_tmpDeleted,_tmpUserLike);
            final String _tmpImageData;
            if (_cursor.isNull(19)) {
              _tmpImageData = null;
            } else {
              _tmpImageData = _cursor.getString(19);
            }
            // Fills in imageData, which the constructor leaves out.
            _item.setImageData(_tmpImageData);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query lives until this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lists approved, non-deleted events ending on or after the date that have at least one
  // event_likes row with like_status 1, ordered by start_date ascending as text.
  @Override
  public LiveData<List<EventEntryWithLikes>> selectedLikedEvents(final String date) {
    // The embedded newline is only whitespace inside the SQL. The IN subquery picks events with a
    // row whose like_status is 1. The LEFT JOIN still yields one output row per matching
    // event_likes row, so an event with two such rows appears twice.
    final String _sql = "SELECT events.event_id,name,details,start_date,events.end_date,start_time,venue,type,category,fee,posted_by,posted_date,posted_on,banner,website,status,events.user_id,currency_type\n"
            + ",district,imageData,likes,dis_likes,comments,phone,deleted, like_status AS userLike FROM events LEFT JOIN event_likes ON events.event_id = event_likes.event_id WHERE status = 1 AND deleted = 0 AND  events.end_date >= ? AND events.event_id in (select event_likes.event_id  from event_likes WHERE event_likes.like_status =1) order by start_date asc";
    // One argument slot, for the date placeholder; the like_status value of 1 is written into the
    // SQL itself.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date makes end_date >= NULL never true, so the list is empty.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // event_likes is watched as well, so unliking an event drops it from this list on the next
    // refresh.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events","event_likes"}, false, new Callable<List<EventEntryWithLikes>>() {
      @Override
      public List<EventEntryWithLikes> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<EventEntryWithLikes> _result = new ArrayList<EventEntryWithLikes>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventEntryWithLikes _item;
            final int _tmpEventId;
            // Same positional layout as the other joined lists: 19 for imageData, 25 for userLike.
            _tmpEventId = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final String _tmpDetails;
            if (_cursor.isNull(2)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(2);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(3)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(3);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(4)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(4);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(5)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(5);
            }
            final String _tmpVenue;
            if (_cursor.isNull(6)) {
              _tmpVenue = null;
            } else {
              _tmpVenue = _cursor.getString(6);
            }
            final String _tmpType;
            if (_cursor.isNull(7)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(7);
            }
            final String _tmpCategory;
            if (_cursor.isNull(8)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(8);
            }
            final String _tmpFee;
            if (_cursor.isNull(9)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getString(9);
            }
            final String _tmpPostedBy;
            if (_cursor.isNull(10)) {
              _tmpPostedBy = null;
            } else {
              _tmpPostedBy = _cursor.getString(10);
            }
            final String _tmpPostedDate;
            if (_cursor.isNull(11)) {
              _tmpPostedDate = null;
            } else {
              _tmpPostedDate = _cursor.getString(11);
            }
            final String _tmpUpdatedOn;
            if (_cursor.isNull(12)) {
              _tmpUpdatedOn = null;
            } else {
              _tmpUpdatedOn = _cursor.getString(12);
            }
            final String _tmpBanner;
            if (_cursor.isNull(13)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(13);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(14)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(14);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(15);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(16);
            final String _tmpCurrencyType;
            if (_cursor.isNull(17)) {
              _tmpCurrencyType = null;
            } else {
              _tmpCurrencyType = _cursor.getString(17);
            }
            final String _tmpDistrict;
            if (_cursor.isNull(18)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(18);
            }
            final int _tmpLikes;
            // Index 19 is skipped until after construction, for the same constructor reason.
            _tmpLikes = _cursor.getInt(20);
            final int _tmpDisLikes;
            _tmpDisLikes = _cursor.getInt(21);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(22);
            final String _tmpPhone;
            if (_cursor.isNull(23)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(23);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(24);
            _tmpDeleted = _tmp != 0;
            final int _tmpUserLike;
            _tmpUserLike = _cursor.getInt(25);
            _item = new EventEntryWithLikes(_tmpEventId,_tmpName,_tmpDetails,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpVenue,_tmpType,_tmpCategory,_tmpFee,_tmpPostedBy,_tmpPostedDate,_tmpUpdatedOn,_tmpBanner,_tmpWebsite,_tmpStatus,_tmpUserId,_tmpCurrencyType,_tmpDistrict,_tmpLikes,_tmpDisLikes,_tmpComments,_tmpPhone,_tmpDeleted,_tmpUserLike);
            final String _tmpImageData;
            if (_cursor.isNull(19)) {
              _tmpImageData = null;
            } else {
              _tmpImageData = _cursor.getString(19);
            }
            // Adds imageData to the newly built item.
            _item.setImageData(_tmpImageData);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query on collection of this callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Searches approved, non-deleted events by matching one term against name, details, category,
  // type, venue, start_date and end_date with LIKE, ordered by start_date ascending. The term is
  // bound as given, so a caller wanting substring matches must add wildcards; for example "%fair%"
  // matches any of those fields containing fair, while "fair" alone matches only a field that is
  // exactly that word. SQLite's default LIKE ignores case for ASCII letters.
  @Override
  public LiveData<List<EventEntry>> searchEvents(final String term) {
    final String _sql = "SELECT  *  FROM events WHERE status = 1 AND deleted = 0 AND ( name  LIKE  ?  OR details LIKE ? OR category LIKE ? OR type LIKE ? OR venue LIKE ? OR start_date LIKE ? OR end_date LIKE ? ) ORDER BY start_date asc";
    // Seven argument slots, one for each LIKE placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    // A null term binds NULL into every slot. x LIKE NULL is never true, so the search returns an
    // empty list.
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    // Each of the seven slots receives the same term. Searching one more column means adding a
    // placeholder to the SQL, raising the count in acquire and adding another bind here.
    _argIndex = 2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 4;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 5;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 6;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    // Only events is watched. The LIKE matching reads no other table, and userLike comes from the
    // events table's own column.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventEntry>>() {
      @Override
      public List<EventEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns come from SELECT *, so they are located by name. Any missing column throws
          // before a row is read.
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "venue");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfFee = CursorUtil.getColumnIndexOrThrow(_cursor, "fee");
          final int _cursorIndexOfPostedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_by");
          final int _cursorIndexOfPostedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_date");
          final int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_on");
          final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "banner");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCurrencyType = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_type");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "imageData");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfDisLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dis_likes");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          // userLike here is the value stored in events, not a joined like status.
          final int _cursorIndexOfUserLike = CursorUtil.getColumnIndexOrThrow(_cursor, "userLike");
          // Sized from getCount; rows are appended in the order ORDER BY produced.
          final List<EventEntry> _result = new ArrayList<EventEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventEntry _item;
            final int _tmpEventId;
            _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDetails;
            if (_cursor.isNull(_cursorIndexOfDetails)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpVenue;
            if (_cursor.isNull(_cursorIndexOfVenue)) {
              _tmpVenue = null;
            } else {
              _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpFee;
            if (_cursor.isNull(_cursorIndexOfFee)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getString(_cursorIndexOfFee);
            }
            final String _tmpPostedBy;
            if (_cursor.isNull(_cursorIndexOfPostedBy)) {
              _tmpPostedBy = null;
            } else {
              _tmpPostedBy = _cursor.getString(_cursorIndexOfPostedBy);
            }
            final String _tmpPostedDate;
            if (_cursor.isNull(_cursorIndexOfPostedDate)) {
              _tmpPostedDate = null;
            } else {
              _tmpPostedDate = _cursor.getString(_cursorIndexOfPostedDate);
            }
            final String _tmpUpdatedOn;
            if (_cursor.isNull(_cursorIndexOfUpdatedOn)) {
              _tmpUpdatedOn = null;
            } else {
              _tmpUpdatedOn = _cursor.getString(_cursorIndexOfUpdatedOn);
            }
            final String _tmpBanner;
            if (_cursor.isNull(_cursorIndexOfBanner)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpCurrencyType;
            if (_cursor.isNull(_cursorIndexOfCurrencyType)) {
              _tmpCurrencyType = null;
            } else {
              _tmpCurrencyType = _cursor.getString(_cursorIndexOfCurrencyType);
            }
            final String _tmpDistrict;
            if (_cursor.isNull(_cursorIndexOfDistrict)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            }
            final int _tmpLikes;
            _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            final int _tmpDisLikes;
            _tmpDisLikes = _cursor.getInt(_cursorIndexOfDisLikes);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final int _tmpUserLike;
            _tmpUserLike = _cursor.getInt(_cursorIndexOfUserLike);
            // The constructor takes 25 values in fixed order; imageData is added next through its
            // setter.
            _item = new EventEntry(_tmpEventId,_tmpName,_tmpDetails,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpVenue,_tmpType,_tmpCategory,_tmpFee,_tmpPostedBy,_tmpPostedDate,_tmpUpdatedOn,_tmpBanner,_tmpWebsite,_tmpStatus,_tmpUserId,_tmpCurrencyType,_tmpDistrict,_tmpLikes,_tmpDisLikes,_tmpComments,_tmpPhone,_tmpDeleted,_tmpUserLike);
            final String _tmpImageData;
            if (_cursor.isNull(_cursorIndexOfImageData)) {
              _tmpImageData = null;
            } else {
              _tmpImageData = _cursor.getString(_cursorIndexOfImageData);
            }
            _item.setImageData(_tmpImageData);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws.
          _cursor.close();
        }
      }

      // Keeps the query bound with all seven copies of the term until the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Unlike the other list queries, this one applies no deleted filter and no date filter, so it
  // returns every row with the given status, including ones marked deleted and ones that have
  // already ended.
  @Override
  public LiveData<List<EventEntry>> selectUnApprovedEvents(final int approved) {
    // The approved value is bound as an integer against the `status` column, ordered by
    // ascending id.
    final String _sql = "SELECT * FROM events WHERE status = ? ORDER BY event_id asc";
    // A single argument slot, for the status placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, approved);
    // Only events is watched, since no other table is read.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventEntry>>() {
      @Override
      public List<EventEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name because SELECT * fixes no order in this code.
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "venue");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfFee = CursorUtil.getColumnIndexOrThrow(_cursor, "fee");
          final int _cursorIndexOfPostedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_by");
          final int _cursorIndexOfPostedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_date");
          final int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "posted_on");
          final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "banner");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCurrencyType = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_type");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "imageData");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfDisLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dis_likes");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          // userLike here is the events table's stored value.
          final int _cursorIndexOfUserLike = CursorUtil.getColumnIndexOrThrow(_cursor, "userLike");
          // One item is added per cursor row, in ascending event_id order.
          final List<EventEntry> _result = new ArrayList<EventEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventEntry _item;
            final int _tmpEventId;
            _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDetails;
            if (_cursor.isNull(_cursorIndexOfDetails)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpVenue;
            if (_cursor.isNull(_cursorIndexOfVenue)) {
              _tmpVenue = null;
            } else {
              _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpFee;
            if (_cursor.isNull(_cursorIndexOfFee)) {
              _tmpFee = null;
            } else {
              _tmpFee = _cursor.getString(_cursorIndexOfFee);
            }
            final String _tmpPostedBy;
            if (_cursor.isNull(_cursorIndexOfPostedBy)) {
              _tmpPostedBy = null;
            } else {
              _tmpPostedBy = _cursor.getString(_cursorIndexOfPostedBy);
            }
            final String _tmpPostedDate;
            if (_cursor.isNull(_cursorIndexOfPostedDate)) {
              _tmpPostedDate = null;
            } else {
              _tmpPostedDate = _cursor.getString(_cursorIndexOfPostedDate);
            }
            final String _tmpUpdatedOn;
            if (_cursor.isNull(_cursorIndexOfUpdatedOn)) {
              _tmpUpdatedOn = null;
            } else {
              _tmpUpdatedOn = _cursor.getString(_cursorIndexOfUpdatedOn);
            }
            final String _tmpBanner;
            if (_cursor.isNull(_cursorIndexOfBanner)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpCurrencyType;
            if (_cursor.isNull(_cursorIndexOfCurrencyType)) {
              _tmpCurrencyType = null;
            } else {
              _tmpCurrencyType = _cursor.getString(_cursorIndexOfCurrencyType);
            }
            final String _tmpDistrict;
            if (_cursor.isNull(_cursorIndexOfDistrict)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            }
            final int _tmpLikes;
            _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            final int _tmpDisLikes;
            _tmpDisLikes = _cursor.getInt(_cursorIndexOfDisLikes);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final int _tmpUserLike;
            _tmpUserLike = _cursor.getInt(_cursorIndexOfUserLike);
            // Construction takes 25 values; imageData follows through setImageData.
            _item = new EventEntry(_tmpEventId,_tmpName,_tmpDetails,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpVenue,_tmpType,_tmpCategory,_tmpFee,_tmpPostedBy,_tmpPostedDate,_tmpUpdatedOn,_tmpBanner,_tmpWebsite,_tmpStatus,_tmpUserId,_tmpCurrencyType,_tmpDistrict,_tmpLikes,_tmpDisLikes,_tmpComments,_tmpPhone,_tmpDeleted,_tmpUserLike);
            final String _tmpImageData;
            if (_cursor.isNull(_cursorIndexOfImageData)) {
              _tmpImageData = null;
            } else {
              _tmpImageData = _cursor.getString(_cursorIndexOfImageData);
            }
            _item.setImageData(_tmpImageData);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor on both normal and exceptional exit.
          _cursor.close();
        }
      }

      // Releases the pooled query when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Counts events per type among rows whose end_date is at or after the date. Unlike the list
  // queries, no status or deleted filter is applied, so unapproved and deleted events are counted
  // too. For example, three rows of type A and one of type B, all ending on or after the date,
  // give two items: A with 3 and B with 1.
  @Override
  public LiveData<List<EventNumbers>> selectEventNumbers(final String date) {
    // count(type) skips NULL values, so rows whose type is NULL form one group whose number is 0.
    // The groups come back in whatever order GROUP BY produces, since there is no ORDER BY.
    final String _sql = "select type, count(type) as number from events where end_date >= ? group by type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, and end_date >= NULL never matches, so no groups are returned.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // Only events is watched, so the counts refresh whenever an event row changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventNumbers>>() {
      @Override
      public List<EventNumbers> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<EventNumbers> _result = new ArrayList<EventNumbers>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventNumbers _item;
            final String _tmpType;
            // Column 0 is the type; the group of NULL-typed rows yields a null type here.
            if (_cursor.isNull(0)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(0);
            }
            final int _tmpNumber;
            // Column 1 is the count aliased as number, read as an int.
            _tmpNumber = _cursor.getInt(1);
            _item = new EventNumbers(_tmpType,_tmpNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps straight to a String, int or boolean, with no
  // custom type converter between the entity fields and the stored values.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
