/*
 * Maps MediaInfo objects to rows of the MEDIA_INFO table for greenDAO. Properties lists the 18
 * persisted fields with their column names, and createTable lays the columns out in that same
 * order. bindValues writes an entity into statement slots one higher than each property ordinal,
 * and readEntity reads cursor columns at offset plus the ordinal. All of these share one column
 * order, so adding, removing or moving a field means changing every one of them together. Key
 * handling ties the _id column to MediaInfo.id so that inserts fill in the id.
 */
package com.ralvafen.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MediaInfoDao extends AbstractDao<MediaInfo, Long> {

    /**
     * Table name shared by the SQL below and by greenDAO when it builds its own statements.
     */
    public static final String TABLENAME = "MEDIA_INFO";

    /**
     * Properties of entity MediaInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the row and in cursor reads; true marks
         * Id as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property OrderId = new Property(2, String.class, "orderId", false, "ORDER_ID");
        public final static Property StartDate = new Property(3, long.class, "startDate", false, "START_DATE");
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        public final static Property OrderState = new Property(5, String.class, "orderState", false, "ORDER_STATE");
        public final static Property Origin = new Property(6, int.class, "origin", false, "ORIGIN");
        public final static Property Size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property WebFileId = new Property(8, String.class, "webFileId", false, "WEB_FILE_ID");
        public final static Property RemarkName = new Property(9, String.class, "remarkName", false, "REMARK_NAME");
        public final static Property Path = new Property(10, String.class, "path", false, "PATH");
        public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
        public final static Property SynchronizeStatus = new Property(12, int.class, "synchronizeStatus", false, "SYNCHRONIZE_STATUS");
        public final static Property Sn = new Property(13, String.class, "sn", false, "SN");
        public final static Property A1FileName = new Property(14, String.class, "a1FileName", false, "A1_FILE_NAME");

        /**
         * Each Property also serves query builders; for example, a where condition on FileId
         * compiles to the FILE_ID column.
         */
        public final static Property Audiolanguage = new Property(15, String.class, "audiolanguage", false, "AUDIOLANGUAGE");
        public final static Property Location = new Property(16, String.class, "location", false, "LOCATION");
        public final static Property IsExampleMedia = new Property(17, int.class, "isExampleMedia", false, "IS_EXAMPLE_MEDIA");

    }


    /**
     * Takes only a config; DaoSession uses the other constructor so that the DAO belongs to that
     * session.
     */
    public MediaInfoDao(DaoConfig config) {
        super(config);
    }

    public MediaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so an
        // existing table keeps its old columns even if this layout changes.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder builder = new StringBuilder("CREATE TABLE ").append(constraint).append("\"MEDIA_INFO\" (");
        // AUTOINCREMENT makes SQLite hand out increasing row ids that are not reused after
        // deletion; an unbound _id on insert gets such an id.
        builder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");// 0: id
        // UNIQUE makes a second row with the same FILE_ID fail to insert, while SQLite still
        // allows several rows whose FILE_ID is NULL.
        builder.append("\"FILE_ID\" TEXT UNIQUE ,"); // 1: fileId
        builder.append("\"ORDER_ID\" TEXT,"); // 2: orderId
        // NOT NULL columns match primitive fields, which bindValues always binds, so inserts never
        // leave them empty.
        builder.append("\"START_DATE\" INTEGER NOT NULL ,"); // 3: startDate
        builder.append("\"DURATION\" INTEGER NOT NULL ,"); // 4: duration
        builder.append("\"ORDER_STATE\" TEXT,"); // 5: orderState
        builder.append("\"ORIGIN\" INTEGER NOT NULL ,"); // 6: origin
        builder.append("\"SIZE\" INTEGER NOT NULL ,"); // 7: size
        builder.append("\"WEB_FILE_ID\" TEXT,"); // 8: webFileId
        builder.append("\"REMARK_NAME\" TEXT,"); // 9: remarkName
        builder.append("\"PATH\" TEXT,"); // 10: path
        builder.append("\"USER_ID\" TEXT,"); // 11: userId
        builder.append("\"SYNCHRONIZE_STATUS\" INTEGER NOT NULL ,"); // 12: synchronizeStatus
        builder.append("\"SN\" TEXT,"); // 13: sn
        builder.append("\"A1_FILE_NAME\" TEXT,"); // 14: a1FileName
        builder.append("\"AUDIOLANGUAGE\" TEXT,"); // 15: audiolanguage
        builder.append("\"LOCATION\" TEXT,"); // 16: location
        // IS_EXAMPLE_MEDIA is the last column, ordinal 17; a column added after it must also go
        // into Properties, both bindValues overloads and both readEntity methods, at index 18.
        builder.append("\"IS_EXAMPLE_MEDIA\" INTEGER NOT NULL );"); // 17: isExampleMedia
        db.execSQL(builder.toString());

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_INFO\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MediaInfo entity) {
        // Clearing first matters because statements are reused: a slot skipped below for a null
        // value would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the row gets NULL for _id and SQLite assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(3, orderId);
        }
        // Slot numbers are the property ordinal plus one, since statement parameters start at 1;
        // startDate, ordinal 3, goes to slot 4.
        stmt.bindLong(4, entity.getStartDate());
        stmt.bindLong(5, entity.getDuration());

        String orderState = entity.getOrderState();
        if (orderState != null) {
            stmt.bindString(6, orderState);
        }

        // The int origin is widened to long for binding; readEntity reads it back with getInt.
        stmt.bindLong(7, entity.getOrigin());
        stmt.bindLong(8, entity.getSize());

        String webFileId = entity.getWebFileId();
        if (webFileId != null) {
            stmt.bindString(9, webFileId);
        }

        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(10, remarkName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
        stmt.bindLong(13, entity.getSynchronizeStatus());

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(14, sn);
        }

        String a1FileName = entity.getA1FileName();
        if (a1FileName != null) {
            stmt.bindString(15, a1FileName);
        }

        String audiolanguage = entity.getAudiolanguage();
        if (audiolanguage != null) {
            stmt.bindString(16, audiolanguage);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(17, location);
        }

        stmt.bindLong(18, entity.getIsExampleMedia());
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MediaInfo entity) {
        // Same binding for Android's own SQLiteStatement; both overloads must list the same slots
        // in the same order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(3, orderId);
        }
        stmt.bindLong(4, entity.getStartDate());
        stmt.bindLong(5, entity.getDuration());

        String orderState = entity.getOrderState();
        if (orderState != null) {
            stmt.bindString(6, orderState);
        }

        stmt.bindLong(7, entity.getOrigin());
        stmt.bindLong(8, entity.getSize());

        String webFileId = entity.getWebFileId();
        if (webFileId != null) {
            stmt.bindString(9, webFileId);
        }

        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(10, remarkName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
        stmt.bindLong(13, entity.getSynchronizeStatus());

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(14, sn);
        }

        String a1FileName = entity.getA1FileName();
        if (a1FileName != null) {
            stmt.bindString(15, a1FileName);
        }

        String audiolanguage = entity.getAudiolanguage();
        if (audiolanguage != null) {
            stmt.bindString(16, audiolanguage);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(17, location);
        }

        stmt.bindLong(18, entity.getIsExampleMedia());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column at offset; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MediaInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code reads rows
        // whose columns are preceded by others. Nullable columns are tested with isNull first, so
        // a NULL becomes null rather than whatever the getter returns; NOT NULL columns are read
        // directly.
        MediaInfo entity = new MediaInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orderId
                cursor.getLong(offset + 3), // startDate
                cursor.getLong(offset + 4), // duration
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orderState
                cursor.getInt(offset + 6), // origin
                cursor.getLong(offset + 7), // size
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // webFileId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remarkName
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // path
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userId
                cursor.getInt(offset + 12), // synchronizeStatus
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sn
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // a1FileName
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // audiolanguage
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // location
                cursor.getInt(offset + 17) // isExampleMedia
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MediaInfo entity, int offset) {
        // Refreshes an existing object in place, using the same column order as above; fields the
        // table does not hold, such as isSelected and syncProgress, keep their current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartDate(cursor.getLong(offset + 3));
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setOrderState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrigin(cursor.getInt(offset + 6));
        entity.setSize(cursor.getLong(offset + 7));
        entity.setWebFileId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemarkName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSynchronizeStatus(cursor.getInt(offset + 12));
        entity.setSn(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setA1FileName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAudiolanguage(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocation(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsExampleMedia(cursor.getInt(offset + 17));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(MediaInfo entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity and returns it as the key,
        // so the object can be updated or deleted by id afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MediaInfo entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaInfo entity) {
        // entity must be non-null; a null id means the object has not been inserted, which
        // greenDAO's save uses to choose insert over update.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true lets greenDAO update rows and refresh objects through this DAO.
        return true;
    }

}
