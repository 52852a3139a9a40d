/*
 * Maps PictureData to the PICTURE_DATA table for greenDAO. createTable and dropTable manage the
 * schema. The two bindValues methods turn an entity into statement parameters for inserts and
 * updates. readKey and the readEntity methods turn cursor columns back into keys and entities.
 * After an insert, updateKeyAfterInsert writes the generated row id into the entity. All of these
 * share one column order, fixed by the ordinals in Properties.
 */
package com.ralvafen.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for PictureData rows in PICTURE_DATA, keyed by the Long id stored in _id.
 */
public class PictureDataDao extends AbstractDao<PictureData, Long> {

    public static final String TABLENAME = "PICTURE_DATA";

    /**
     * Properties of entity PictureData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position relative to the cursor offset, and the bind index
         * is that ordinal plus one. The seven positions must stay in step across Properties,
         * createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property ImagePath = new Property(2, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property ImageW = new Property(3, int.class, "imageW", false, "IMAGE_W");
        public final static Property ImageH = new Property(4, int.class, "imageH", false, "IMAGE_H");
        public final static Property TimeStamp = new Property(5, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property ServerFileId = new Property(6, String.class, "serverFileId", false, "SERVER_FILE_ID");
    }


    public PictureDataDao(DaoConfig config) {
        super(config);
    }

    public PictureDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, calling this on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid; AUTOINCREMENT keeps ids
        // from being reused after deletes. The three primitive fields are NOT NULL because an int
        // or long can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_ID\" TEXT," + // 1: fileId
                "\"IMAGE_PATH\" TEXT," + // 2: imagePath
                "\"IMAGE_W\" INTEGER NOT NULL ," + // 3: imageW
                "\"IMAGE_H\" INTEGER NOT NULL ," + // 4: imageH
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 5: timeStamp
                "\"SERVER_FILE_ID\" TEXT);"); // 6: serverFileId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PictureData entity) {
        // Statements are reused across entities, so clearing first makes every skipped null field
        // bind as NULL. Without it, the previous entity's value would be left in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(3, imagePath);
        }
        // Primitives are always bound. A photo with no size set is stored as 0, not NULL.
        stmt.bindLong(4, entity.getImageW());
        stmt.bindLong(5, entity.getImageH());
        stmt.bindLong(6, entity.getTimeStamp());

        String serverFileId = entity.getServerFileId();
        if (serverFileId != null) {
            stmt.bindString(7, serverFileId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PictureData entity) {
        // Same bindings as the DatabaseStatement version, for the platform SQLiteStatement; the
        // two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(3, imagePath);
        }
        stmt.bindLong(4, entity.getImageW());
        stmt.bindLong(5, entity.getImageH());
        stmt.bindLong(6, entity.getTimeStamp());

        String serverFileId = entity.getServerFileId();
        if (serverFileId != null) {
            stmt.bindString(7, serverFileId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which is nonzero when
        // the query selects other columns first. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PictureData readEntity(Cursor cursor, int offset) {
        // The primitive columns are read without a null check because the schema declares them NOT
        // NULL.
        PictureData entity = new PictureData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imagePath
                cursor.getInt(offset + 3), // imageW
                cursor.getInt(offset + 4), // imageH
                cursor.getLong(offset + 5), // timeStamp
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // serverFileId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PictureData entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, for refreshing an entity
        // rather than allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImagePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageW(cursor.getInt(offset + 3));
        entity.setImageH(cursor.getInt(offset + 4));
        entity.setTimeStamp(cursor.getLong(offset + 5));
        entity.setServerFileId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(PictureData entity, long rowId) {
        // Stores the row id as the key, so an entity inserted with a null id can be updated or
        // replaced afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PictureData entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PictureData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO treat these entities as mutable, including writing the
        // generated key back through updateKeyAfterInsert.
        return true;
    }

}
