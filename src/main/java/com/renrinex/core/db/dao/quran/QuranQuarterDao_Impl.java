/*
 * Reads the quran rows for one page, keeps the first row as an Aya, and pairs it with the Quarter
 * whose AyaId equals that row's ID. getPageProperty works inside one transaction. It first scans
 * every returned row and collects its ID as a key in a LongSparseArray whose values start as null.
 * It then calls the private fetch method, which fills those values in place from the Quarter
 * table, and only after that builds the result from the first row. The fetch splits key sets
 * larger than RoomDatabase.MAX_BIND_PARAMETER_CNT into chunks and calls itself on each chunk.
 */
package com.renrinex.core.db.dao.quran;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.renrinex.core.bean.quran.Aya;
import com.renrinex.core.bean.quran.Quarter;
import com.renrinex.core.bean.quran.QuranWithQuarter;

/**
 * Every query in this class goes through the single RoomDatabase handle passed to the constructor.
 */
public final class QuranQuarterDao_Impl implements QuranQuarterDao {
    private final RoomDatabase __db;

    public QuranQuarterDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public QuranWithQuarter getPageProperty(int pageNum) {
        // All rows of the page are loaded so that every ID on the page keys the Quarter lookup,
        // though only the first row becomes the result.
        final String _sql = "SELECT * FROM quran where PageNum=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, pageNum);
        // The transaction makes the page query and the Quarter query read the same database state.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                // getColumnIndexOrThrow throws if the quran table lacks any of these columns, so a
                // schema mismatch fails before any row is read.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
                final int _cursorIndexOfSoraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "SoraNum");
                final int _cursorIndexOfAyaNum = CursorUtil.getColumnIndexOrThrow(_cursor, "AyaNum");
                final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "PageNum");
                final int _cursorIndexOfSoraName = CursorUtil.getColumnIndexOrThrow(_cursor, "SoraName");
                final int _cursorIndexOfAyaDiac = CursorUtil.getColumnIndexOrThrow(_cursor, "AyaDiac");
                final int _cursorIndexOfAyaNoDiac = CursorUtil.getColumnIndexOrThrow(_cursor, "AyaNoDiac");
                final int _cursorIndexOfPartNum = CursorUtil.getColumnIndexOrThrow(_cursor, "PartNum");
                final int _cursorIndexOfSignType = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_type");
                final int _cursorIndexOfSignText = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_text");
                final int _cursorIndexOfSignAyaLine = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_aya_line");
                final int _cursorIndexOfSignPageLine = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_page_line");
                final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "search_text");
                // Keys are Aya IDs. After the fetch, a key whose value is still null means no
                // Quarter row has that AyaId.
                final LongSparseArray<Quarter> _collectionQuarter = new LongSparseArray<Quarter>();
                while (_cursor.moveToNext()) {
                    // Rows with a null ID add no key, and a repeated ID collapses to a single key
                    // because put overwrites it.
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                        _collectionQuarter.put(_tmpKey, null);
                    }
                }
                // Returns the cursor to before the first row once the key scan is done.
                _cursor.moveToPosition(-1);
                // This must run before the result is built, because the Quarter lookup below reads
                // values this call stores into _collectionQuarter.
                __fetchRelationshipQuarterAscomTorraDorCoreBeanQuranQuarter(_collectionQuarter);
                final QuranWithQuarter _result;
                // A page with no rows returns null rather than an empty pair, and any rows after
                // the first are ignored.
                if (_cursor.moveToFirst()) {
                    final Aya _tmpAya;
                    // The Aya is null only when every mapped column of the row is null; a single
                    // non-null column is enough to build it.
                    if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSoraNum) && _cursor.isNull(_cursorIndexOfAyaNum) && _cursor.isNull(_cursorIndexOfPageNum) && _cursor.isNull(_cursorIndexOfSoraName) && _cursor.isNull(_cursorIndexOfAyaDiac) && _cursor.isNull(_cursorIndexOfAyaNoDiac) && _cursor.isNull(_cursorIndexOfPartNum) && _cursor.isNull(_cursorIndexOfSignType) && _cursor.isNull(_cursorIndexOfSignText) && _cursor.isNull(_cursorIndexOfSignAyaLine) && _cursor.isNull(_cursorIndexOfSignPageLine) && _cursor.isNull(_cursorIndexOfSearchText))) {
                        _tmpAya = new Aya();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _tmpAya.setId(_tmpId);
                        final int _tmpSoraNum;
                        _tmpSoraNum = _cursor.getInt(_cursorIndexOfSoraNum);
                        _tmpAya.setSoraNum(_tmpSoraNum);
                        final int _tmpAyaNum;
                        _tmpAyaNum = _cursor.getInt(_cursorIndexOfAyaNum);
                        _tmpAya.setAyaNum(_tmpAyaNum);
                        final int _tmpPageNum;
                        _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
                        _tmpAya.setPageNum(_tmpPageNum);
                        final String _tmpSoraName;
                        _tmpSoraName = _cursor.getString(_cursorIndexOfSoraName);
                        _tmpAya.setSoraName(_tmpSoraName);
                        final String _tmpAyaDiac;
                        _tmpAyaDiac = _cursor.getString(_cursorIndexOfAyaDiac);
                        _tmpAya.setAyaDiac(_tmpAyaDiac);
                        final String _tmpAyaNoDiac;
                        _tmpAyaNoDiac = _cursor.getString(_cursorIndexOfAyaNoDiac);
                        _tmpAya.setAyaNoDiac(_tmpAyaNoDiac);
                        final int _tmpPartNum;
                        _tmpPartNum = _cursor.getInt(_cursorIndexOfPartNum);
                        _tmpAya.setPartNum(_tmpPartNum);
                        final int _tmpSignType;
                        _tmpSignType = _cursor.getInt(_cursorIndexOfSignType);
                        _tmpAya.setSignType(_tmpSignType);
                        final String _tmpSignText;
                        _tmpSignText = _cursor.getString(_cursorIndexOfSignText);
                        _tmpAya.setSignText(_tmpSignText);
                        // The two sign line columns are nullable Integers, so a SQL NULL stays
                        // null instead of being read as a number.
                        final Integer _tmpSignAyaLine;
                        if (_cursor.isNull(_cursorIndexOfSignAyaLine)) {
                            _tmpSignAyaLine = null;
                        } else {
                            _tmpSignAyaLine = _cursor.getInt(_cursorIndexOfSignAyaLine);
                        }
                        _tmpAya.setSignAyaLine(_tmpSignAyaLine);
                        final Integer _tmpSignPageLine;
                        if (_cursor.isNull(_cursorIndexOfSignPageLine)) {
                            _tmpSignPageLine = null;
                        } else {
                            _tmpSignPageLine = _cursor.getInt(_cursorIndexOfSignPageLine);
                        }
                        _tmpAya.setSignPageLine(_tmpSignPageLine);
                        final String _tmpSearch_text;
                        _tmpSearch_text = _cursor.getString(_cursorIndexOfSearchText);
                        _tmpAya.setSearch_text(_tmpSearch_text);
                    } else {
                        _tmpAya = null;
                    }
                    final Quarter _tmpQuarter;
                    // The Quarter is found by the same ID key the scan used. It is null when the
                    // ID is null or when the fetch found no matching Quarter row.
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                        _tmpQuarter = _collectionQuarter.get(_tmpKey_1);
                    } else {
                        _tmpQuarter = null;
                    }
                    _result = new QuranWithQuarter(_tmpAya, _tmpQuarter);
                } else {
                    _result = null;
                }
                // Success is marked only after the result is fully built; an exception thrown
                // earlier makes endTransaction roll back.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the statement released before the transaction ends, on
                // both the normal and the exceptional path.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Replaces the value of each key in _map with a Quarter read from the Quarter table where
     * AyaId equals the key. Keys with no matching row keep their current value.
     */
    private void __fetchRelationshipQuarterAscomTorraDorCoreBeanQuranQuarter(
            final LongSparseArray<Quarter> _map) {
        // An empty map would produce an empty "IN ()" list, so the method returns without
        // querying.
        if (_map.isEmpty()) {
            return;
        }
        // For example, 2500 keys become inner maps of 999, 999 and 502 keys. Each inner map is at
        // most the limit, so the recursive call takes the single-query path, and its results are
        // copied back into _map.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // recursively fetch underlying items in chunks of 999
            LongSparseArray<Quarter> _tmpInnerMap = new LongSparseArray<Quarter>(
                    RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipQuarterAscomTorraDorCoreBeanQuranQuarter(_tmpInnerMap);
                    // putAll writes each key of the chunk back into _map together with its
                    // Quarter, or with null if none was found.
                    _map.putAll(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<Quarter>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // This handles the final partial chunk. When the size is an exact multiple of the
            // limit, _tmpIndex is 0 here and nothing remains to fetch.
            if (_tmpIndex > 0) {
                __fetchRelationshipQuarterAscomTorraDorCoreBeanQuranQuarter(_tmpInnerMap);
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `Id`,`Part`,`Hezb`,`Quarter`,`AyaId` FROM `Quarter` WHERE `AyaId` IN (");
        final int _inputSize = _map.size();
        // Appends one placeholder per key, so three keys give "IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Bind indices start at 1, so the key at position i is bound to index i + 1.
        for (int i = 0; i < _map.size(); i++) {
            long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // When called from getPageProperty, this query runs inside that method's open transaction.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // This lookup returns -1 instead of throwing. Without an AyaId column, rows cannot be
            // matched to keys, so the map is left unchanged.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "AyaId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "Id");
            final int _cursorIndexOfPart = CursorUtil.getColumnIndex(_cursor, "Part");
            final int _cursorIndexOfHezb = CursorUtil.getColumnIndex(_cursor, "Hezb");
            final int _cursorIndexOfQuarter = CursorUtil.getColumnIndex(_cursor, "Quarter");
            final int _cursorIndexOfAyaId = CursorUtil.getColumnIndex(_cursor, "AyaId");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // Rows whose AyaId was not requested are skipped. If several Quarter rows
                    // share one AyaId, each replaces the previous one, so the last row read stays
                    // in the map.
                    if (_map.containsKey(_tmpKey)) {
                        final Quarter _item_1 = new Quarter();
                        // Each setter runs only when its column is present; a missing column
                        // leaves that field as the Quarter constructor set it.
                        if (_cursorIndexOfId != -1) {
                            final int _tmpId;
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                            _item_1.setId(_tmpId);
                        }
                        if (_cursorIndexOfPart != -1) {
                            final int _tmpPart;
                            _tmpPart = _cursor.getInt(_cursorIndexOfPart);
                            _item_1.setPart(_tmpPart);
                        }
                        if (_cursorIndexOfHezb != -1) {
                            final int _tmpHezb;
                            _tmpHezb = _cursor.getInt(_cursorIndexOfHezb);
                            _item_1.setHezb(_tmpHezb);
                        }
                        if (_cursorIndexOfQuarter != -1) {
                            final int _tmpQuarter;
                            _tmpQuarter = _cursor.getInt(_cursorIndexOfQuarter);
                            _item_1.setQuarter(_tmpQuarter);
                        }
                        if (_cursorIndexOfAyaId != -1) {
                            final int _tmpAyaId;
                            _tmpAyaId = _cursor.getInt(_cursorIndexOfAyaId);
                            _item_1.setAyaId(_tmpAyaId);
                        }
                        _map.put(_tmpKey, _item_1);
                    }
                }
            }
        } finally {
            // The cursor is closed on every exit path, including the early return taken when AyaId
            // is absent.
            _cursor.close();
        }
    }
}
