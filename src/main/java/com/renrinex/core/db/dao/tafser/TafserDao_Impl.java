/*
 * Reads commentary rows from the BookItems table, sometimes joined to ItemsAyat link rows, and
 * copies each cursor row into a new TafserAya or TafserWithAya object. Four queries (by sura, by
 * aya, by page, and by page within a sura) return RxJava Observables built with RxRoom. Each of
 * these runs its query on subscribe and again whenever Room reports a change to the tables it
 * lists. Each keeps its bound statement for the Observable's lifetime and releases it when its
 * Callable is finalized. Two queries, a text search and a lookup by item ids, run synchronously on
 * the caller's thread and release their statement at once. All queries keep only rows whose
 * ItemType is greater than 1.
 */
package com.renrinex.core.db.dao.tafser;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.renrinex.core.bean.tafser.TafserAya;
import com.renrinex.core.bean.tafser.TafserWithAya;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each method binds its arguments into a pooled RoomSQLiteQuery, runs it through DBUtil.query, and
 * copies every row into a freshly built bean, so callers never see the cursor.
 */
public final class TafserDao_Impl implements TafserDao {
  /**
   * The single database handle every query runs against; RxRoom also uses it to listen for changes
   * to the tables each Observable names.
   */
  private final RoomDatabase db;

  /**
   * Room passes its database instance here; the DAO holds no other state.
   */
  public TafserDao_Impl(RoomDatabase __db) {
    this.db = __db;
  }

  @Override
  public Observable<List<TafserAya>> getTafserOfSura(int suraNum) {
    // No ORDER BY, so rows arrive in whatever order SQLite scans them. SQLite matches column names
    // without regard to case, so suraNum here reaches the SuraNum column.
    final String _sql = "select * from BookItems where BookItems.suraNum =? and BookItems.ItemType>1";
    // Acquired once and reused for every re-run of the Observable below, which is why it is
    // released only in finalize and not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, suraNum);
    // false means no transaction wrapper. Only BookItems is observed, so a write to ItemsAyat does
    // not re-run this query.
    return RxRoom.createObservable(db, false, new String[]{"BookItems"}, new Callable<List<TafserAya>>() {
      @Override
      public List<TafserAya> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run, before the loop; a renamed or
          // missing column throws here rather than mapping the wrong data.
          final int _cursorIndexOfItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemID");
          final int _cursorIndexOfItemText = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemText");
          final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemType");
          final int _cursorIndexOfFootnotes = CursorUtil.getColumnIndexOrThrow(_cursor, "Footnotes");
          final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "PageNum");
          final int _cursorIndexOfSuraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "SuraNum");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "Sort");
          // Sized from the row count so the list never grows. No matching rows gives an empty
          // list, never null.
          final List<TafserAya> _result = new ArrayList<TafserAya>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TafserAya _item;
            final int _tmpItemID;
            _tmpItemID = _cursor.getInt(_cursorIndexOfItemID);
            final String _tmpItemText;
            _tmpItemText = _cursor.getString(_cursorIndexOfItemText);
            final int _tmpItemType;
            _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
            final String _tmpFootnotes;
            _tmpFootnotes = _cursor.getString(_cursorIndexOfFootnotes);
            final int _tmpPageNum;
            _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
            final int _tmpSuraNum;
            _tmpSuraNum = _cursor.getInt(_cursorIndexOfSuraNum);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            // Positional constructor call. Keep the argument order in step with TafserAya's
            // constructor, since swapping two int values would still compile.
            _item = new TafserAya(_tmpItemID,_tmpItemText,_tmpItemType,_tmpFootnotes,_tmpPageNum,_tmpSuraNum,_tmpSort);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even when mapping throws, so a failed run does not leak the cursor; the
          // statement stays bound for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled statement back to Room only when the Callable is garbage-collected,
        // which cannot happen while the Observable still holds it.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<TafserWithAya>> getTafserOfAya(int ayaId) {
    // The LEFT JOIN keeps every BookItems row, but the WHERE on ItemsAyat.AyaID then drops items
    // with no link row, because their AyaID is NULL. An item linked to this aya appears once per
    // matching link row, ordered by Sort.
    final String _sql = "SELECT BookItems.ItemID, ItemsAyat.AyaID, BookItems.ItemText, BookItems.SuraNum, BookItems.PageNum, BookItems.Sort, BookItems.Footnotes, BookItems.ItemType FROM BookItems LEFT JOIN ItemsAyat ON BookItems.ItemID = ItemsAyat.ItemID WHERE ItemsAyat.AyaID =? and BookItems.ItemType>1 ORDER BY sort;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ayaId);
    // true makes this Callable run in a transaction. Both joined tables are observed, so a change
    // to either one re-runs the query and emits a new list.
    return RxRoom.createObservable(db, true, new String[]{"BookItems","ItemsAyat"}, new Callable<List<TafserWithAya>>() {
      @Override
      public List<TafserWithAya> call() throws Exception {
        // Reading both tables inside one transaction gives each run a consistent view of BookItems
        // and ItemsAyat.
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemID");
            final int _cursorIndexOfAyaID = CursorUtil.getColumnIndexOrThrow(_cursor, "AyaID");
            final int _cursorIndexOfItemText = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemText");
            final int _cursorIndexOfSuraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "SuraNum");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "PageNum");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "Sort");
            final int _cursorIndexOfFootnotes = CursorUtil.getColumnIndexOrThrow(_cursor, "Footnotes");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemType");
            // An empty list is emitted when no item is linked to the aya.
            final List<TafserWithAya> _result = new ArrayList<TafserWithAya>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TafserWithAya _item;
              final int _tmpItemID;
              _tmpItemID = _cursor.getInt(_cursorIndexOfItemID);
              final int _tmpAyaID;
              // Always equals ayaId here, because the WHERE clause keeps only rows linked to it.
              _tmpAyaID = _cursor.getInt(_cursorIndexOfAyaID);
              final String _tmpItemText;
              _tmpItemText = _cursor.getString(_cursorIndexOfItemText);
              final int _tmpSuraNum;
              _tmpSuraNum = _cursor.getInt(_cursorIndexOfSuraNum);
              final int _tmpPageNum;
              _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
              final int _tmpSort;
              _tmpSort = _cursor.getInt(_cursorIndexOfSort);
              final String _tmpFootnotes;
              _tmpFootnotes = _cursor.getString(_cursorIndexOfFootnotes);
              final int _tmpItemType;
              _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
              // Constructor order differs from the column lookups above: AyaID is passed last,
              // after Sort.
              _item = new TafserWithAya(_tmpItemID,_tmpItemText,_tmpItemType,_tmpFootnotes,_tmpPageNum,_tmpSuraNum,_tmpSort,_tmpAyaID);
              _result.add(_item);
            }
            // Marked successful only after every row is mapped. If mapping throws, endTransaction
            // closes it without that mark, which changes no data for a read.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // Runs after the inner finally has closed the cursor, on both the success path and the
          // failure path.
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<TafserWithAya>> getTafserOfPage(int pageNum) {
    // Here the filter is on BookItems, so the LEFT JOIN keeps page items that have no ItemsAyat
    // link. An item linked to two ayat yields two rows with the same ItemID.
    final String _sql = "SELECT BookItems.ItemID, ItemsAyat.AyaID, BookItems.ItemText, BookItems.SuraNum, BookItems.PageNum, BookItems.Sort, BookItems.Footnotes, BookItems.ItemType FROM BookItems LEFT JOIN ItemsAyat ON BookItems.ItemID = ItemsAyat.ItemID WHERE BookItems.PageNum =? and BookItems.ItemType>1 ORDER BY sort;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageNum);
    // Observes both tables, so adding or removing a link row re-runs the query even though the
    // filter is on BookItems alone.
    return RxRoom.createObservable(db, true, new String[]{"BookItems","ItemsAyat"}, new Callable<List<TafserWithAya>>() {
      @Override
      public List<TafserWithAya> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemID");
            final int _cursorIndexOfAyaID = CursorUtil.getColumnIndexOrThrow(_cursor, "AyaID");
            final int _cursorIndexOfItemText = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemText");
            final int _cursorIndexOfSuraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "SuraNum");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "PageNum");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "Sort");
            final int _cursorIndexOfFootnotes = CursorUtil.getColumnIndexOrThrow(_cursor, "Footnotes");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemType");
            final List<TafserWithAya> _result = new ArrayList<TafserWithAya>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TafserWithAya _item;
              final int _tmpItemID;
              _tmpItemID = _cursor.getInt(_cursorIndexOfItemID);
              final int _tmpAyaID;
              // 0 for an item with no link row, since an Android cursor reads a NULL integer
              // column as 0.
              _tmpAyaID = _cursor.getInt(_cursorIndexOfAyaID);
              final String _tmpItemText;
              _tmpItemText = _cursor.getString(_cursorIndexOfItemText);
              final int _tmpSuraNum;
              _tmpSuraNum = _cursor.getInt(_cursorIndexOfSuraNum);
              final int _tmpPageNum;
              _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
              final int _tmpSort;
              _tmpSort = _cursor.getInt(_cursorIndexOfSort);
              final String _tmpFootnotes;
              _tmpFootnotes = _cursor.getString(_cursorIndexOfFootnotes);
              final int _tmpItemType;
              _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
              _item = new TafserWithAya(_tmpItemID,_tmpItemText,_tmpItemType,_tmpFootnotes,_tmpPageNum,_tmpSuraNum,_tmpSort,_tmpAyaID);
              _result.add(_item);
            }
            // Commits only after the loop finishes, so an exception while mapping leaves the
            // transaction unmarked.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<TafserWithAya>> getTafserOfPageInSora(int pageNum, int suraNum) {
    // Same shape as the page query plus a SuraNum filter. For example, pageNum 50 with suraNum 2
    // keeps only page-50 items whose SuraNum is 2.
    final String _sql = "SELECT BookItems.ItemID, ItemsAyat.AyaID, BookItems.ItemText, BookItems.SuraNum, BookItems.PageNum, BookItems.Sort, BookItems.Footnotes, BookItems.ItemType FROM BookItems LEFT JOIN ItemsAyat ON BookItems.ItemID = ItemsAyat.ItemID WHERE BookItems.PageNum =? and BookItems.SuraNum=? and BookItems.ItemType>1 ORDER BY sort;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageNum);
    // Placeholders bind left to right: index 1 is PageNum and index 2 is SuraNum. Swapping them
    // would quietly query a different page.
    _argIndex = 2;
    _statement.bindLong(_argIndex, suraNum);
    return RxRoom.createObservable(db, true, new String[]{"BookItems","ItemsAyat"}, new Callable<List<TafserWithAya>>() {
      @Override
      public List<TafserWithAya> call() throws Exception {
        // Wraps the read in a transaction, as the other join queries do, so both tables are read
        // consistently.
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemID");
            final int _cursorIndexOfAyaID = CursorUtil.getColumnIndexOrThrow(_cursor, "AyaID");
            final int _cursorIndexOfItemText = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemText");
            final int _cursorIndexOfSuraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "SuraNum");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "PageNum");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "Sort");
            final int _cursorIndexOfFootnotes = CursorUtil.getColumnIndexOrThrow(_cursor, "Footnotes");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemType");
            final List<TafserWithAya> _result = new ArrayList<TafserWithAya>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TafserWithAya _item;
              final int _tmpItemID;
              _tmpItemID = _cursor.getInt(_cursorIndexOfItemID);
              final int _tmpAyaID;
              // 0 when the item has no ItemsAyat link, as in the page query.
              _tmpAyaID = _cursor.getInt(_cursorIndexOfAyaID);
              final String _tmpItemText;
              _tmpItemText = _cursor.getString(_cursorIndexOfItemText);
              final int _tmpSuraNum;
              _tmpSuraNum = _cursor.getInt(_cursorIndexOfSuraNum);
              final int _tmpPageNum;
              _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
              final int _tmpSort;
              _tmpSort = _cursor.getInt(_cursorIndexOfSort);
              final String _tmpFootnotes;
              _tmpFootnotes = _cursor.getString(_cursorIndexOfFootnotes);
              final int _tmpItemType;
              _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
              _item = new TafserWithAya(_tmpItemID,_tmpItemText,_tmpItemType,_tmpFootnotes,_tmpPageNum,_tmpSuraNum,_tmpSort,_tmpAyaID);
              _result.add(_item);
            }
            // Reached only after every row is mapped; on an exception the transaction ends without
            // this mark.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<TafserWithAya> searchWithWord(String word) {
    // word is the whole LIKE pattern, so callers add % themselves. "%mercy%" matches the text
    // anywhere, while a bare word matches only an item whose entire text equals it, ignoring ASCII
    // case. GROUP BY Sort returns one row per Sort value and takes the other columns from one row
    // of each group, so an item linked to several ayat is listed once.
    final String _sql = "select BookItems.ItemID, ItemsAyat.AyaID, BookItems.ItemText, BookItems.SuraNum, BookItems.PageNum, BookItems.Sort, BookItems.Footnotes, BookItems.ItemType FROM BookItems LEFT JOIN ItemsAyat ON BookItems.ItemID = ItemsAyat.ItemID WHERE BookItems.ItemText like ? and BookItems.ItemType>1 group by BookItems.Sort ORDER BY sort;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null word binds NULL. LIKE NULL is never true, so the result is empty.
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The query runs synchronously on the calling thread, so callers keep it off the main thread
    // unless the database builder allows main-thread queries.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemID");
      final int _cursorIndexOfAyaID = CursorUtil.getColumnIndexOrThrow(_cursor, "AyaID");
      final int _cursorIndexOfItemText = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemText");
      final int _cursorIndexOfSuraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "SuraNum");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "PageNum");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "Sort");
      final int _cursorIndexOfFootnotes = CursorUtil.getColumnIndexOrThrow(_cursor, "Footnotes");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemType");
      // No matching rows gives an empty list, never null.
      final List<TafserWithAya> _result = new ArrayList<TafserWithAya>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TafserWithAya _item;
        final int _tmpItemID;
        _tmpItemID = _cursor.getInt(_cursorIndexOfItemID);
        final int _tmpAyaID;
        _tmpAyaID = _cursor.getInt(_cursorIndexOfAyaID);
        final String _tmpItemText;
        _tmpItemText = _cursor.getString(_cursorIndexOfItemText);
        final int _tmpSuraNum;
        _tmpSuraNum = _cursor.getInt(_cursorIndexOfSuraNum);
        final int _tmpPageNum;
        _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final String _tmpFootnotes;
        _tmpFootnotes = _cursor.getString(_cursorIndexOfFootnotes);
        final int _tmpItemType;
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        _item = new TafserWithAya(_tmpItemID,_tmpItemText,_tmpItemType,_tmpFootnotes,_tmpPageNum,_tmpSuraNum,_tmpSort,_tmpAyaID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Single-use statement, so it is released together with the cursor, unlike the Observable
      // queries.
      _statement.release();
    }
  }

  @Override
  public List<TafserWithAya> getTafserByIDS(List<Integer> IDS) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built per call because its length depends on IDS.
    _stringBuilder.append("select BookItems.ItemID, ItemsAyat.AyaID, BookItems.ItemText, BookItems.SuraNum, BookItems.PageNum, BookItems.Sort, BookItems.Footnotes, BookItems.ItemType FROM BookItems LEFT JOIN ItemsAyat ON BookItems.ItemID = ItemsAyat.ItemID WHERE BookItems.ItemID in (");
    // IDS must not be null, since size() is read before anything is bound.
    final int _inputSize = IDS.size();
    // Appends one ? per id, separated by commas. IDS [5, 9] gives in (?,?), binding 5 to index 1
    // and 9 to index 2. An empty list gives in (), which SQLite accepts and which matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and BookItems.ItemType>1 ORDER BY sort;");
    final String _sql = _stringBuilder.toString();
    // One argument per id. A very long list can exceed SQLite's host-parameter limit and fail when
    // the statement is compiled.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : IDS) {
      // A null id binds NULL, which IN never matches, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      // Indexes are 1-based and advance once per element, in the same order as the placeholders.
      _argIndex ++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemID");
      final int _cursorIndexOfAyaID = CursorUtil.getColumnIndexOrThrow(_cursor, "AyaID");
      final int _cursorIndexOfItemText = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemText");
      final int _cursorIndexOfSuraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "SuraNum");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "PageNum");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "Sort");
      final int _cursorIndexOfFootnotes = CursorUtil.getColumnIndexOrThrow(_cursor, "Footnotes");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "ItemType");
      // Repeated ids add no extra rows, since IN only tests membership. An item with several ayat
      // links still appears once per link.
      final List<TafserWithAya> _result = new ArrayList<TafserWithAya>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Named _item_1 because _item is already the loop variable above.
        final TafserWithAya _item_1;
        final int _tmpItemID;
        _tmpItemID = _cursor.getInt(_cursorIndexOfItemID);
        final int _tmpAyaID;
        _tmpAyaID = _cursor.getInt(_cursorIndexOfAyaID);
        final String _tmpItemText;
        _tmpItemText = _cursor.getString(_cursorIndexOfItemText);
        final int _tmpSuraNum;
        _tmpSuraNum = _cursor.getInt(_cursorIndexOfSuraNum);
        final int _tmpPageNum;
        _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final String _tmpFootnotes;
        _tmpFootnotes = _cursor.getString(_cursorIndexOfFootnotes);
        final int _tmpItemType;
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        _item_1 = new TafserWithAya(_tmpItemID,_tmpItemText,_tmpItemType,_tmpFootnotes,_tmpPageNum,_tmpSuraNum,_tmpSort,_tmpAyaID);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released once the results are copied out, because this statement is never reused.
      _statement.release();
    }
  }
}
