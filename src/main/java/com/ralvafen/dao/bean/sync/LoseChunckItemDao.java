/*
 * Maps LoseChunckItem to the LOSE_CHUNCK_ITEM table for greenDAO. Each row pairs a recording's
 * fileId with a chunk index under a generated _id key. Binding writes id, fileId and chunkIndex as
 * parameters 1 to 3; readEntity reads them back from columns offset+0 to offset+2. After an
 * insert, the generated id is written into the entity. The schema has no uniqueness over fileId
 * and chunk index, so the same pair can be stored more than once.
 */
package com.ralvafen.dao.bean.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvafen.dao.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for LoseChunckItem rows in LOSE_CHUNCK_ITEM, keyed by the Long id stored in _id.
 */
public class LoseChunckItemDao extends AbstractDao<LoseChunckItem, Long> {

    public static final String TABLENAME = "LOSE_CHUNCK_ITEM";

    /**
     * Properties of entity LoseChunckItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each column's position after the cursor offset; the bind index is the
         * ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property ChunkIndex = new Property(2, int.class, "chunkIndex", false, "CHUNK_INDEX");
    }


    public LoseChunckItemDao(DaoConfig config) {
        super(config);
    }

    public LoseChunckItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creating over an existing table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id aliases the rowid, and AUTOINCREMENT stops ids from being reused. CHUNK_INDEX is NOT
        // NULL to match the primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"LOSE_CHUNCK_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_ID\" TEXT," + // 1: fileId
                "\"CHUNK_INDEX\" INTEGER NOT NULL );"); // 2: chunkIndex
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOSE_CHUNCK_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoseChunckItem entity) {
        // The statement is reused, so bindings are cleared first; a null id or fileId then stays
        // NULL instead of carrying over the previous item's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id unbound makes SQLite generate it, for example the next id after the highest
        // one ever used.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }
        // The index is always bound, so an unset index is stored as 0.
        stmt.bindLong(3, entity.getChunkIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoseChunckItem entity) {
        // Mirrors the DatabaseStatement binding for the platform SQLiteStatement; both must change
        // together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }
        stmt.bindLong(3, entity.getChunkIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LoseChunckItem readEntity(Cursor cursor, int offset) {
        // chunkIndex is read without a null check because the column is NOT NULL.
        LoseChunckItem entity = new LoseChunckItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
                cursor.getInt(offset + 2) // chunkIndex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoseChunckItem entity, int offset) {
        // Refreshes all three fields of an existing instance from the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChunkIndex(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(LoseChunckItem entity, long rowId) {
        // Writes the generated row id back, so the item can later be deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LoseChunckItem entity) {
        if (entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoseChunckItem entity) {
        // False for items not yet inserted, whose id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO treat these entities as mutable, including the key write-back after
        // insert.
        return true;
    }

}
