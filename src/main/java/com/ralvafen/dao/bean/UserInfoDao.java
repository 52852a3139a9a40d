/*
 * Maps UserInfo to the USER_INFO table for greenDAO, with the user id string itself as primary key
 * instead of a generated row id. Statement binding and cursor reading share the column order fixed
 * by the ordinals in Properties. Because the key is supplied by the entity, an insert never
 * changes the entity. insertOrReplace with an existing user id overwrites that user's row.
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
 * DAO for UserInfo rows in USER_INFO, keyed by the user id.
 */
public class UserInfoDao extends AbstractDao<UserInfo, String> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * USER_ID is marked as the primary key, so greenDAO's load and delete by key match on it.
         * Ordinals 0 to 2 are the cursor positions after the offset.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property CurrentUpdateTime = new Property(2, String.class, "currentUpdateTime", false, "CURRENT_UPDATE_TIME");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is TEXT PRIMARY KEY NOT NULL, so an entity whose userId is null binds NULL for
        // column 1, and the insert fails the constraint. Email and update time may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"EMAIL\" TEXT," + // 1: email
                "\"CURRENT_UPDATE_TIME\" TEXT);"); // 2: currentUpdateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clearing before binding makes a null email or update time store NULL instead of the
        // value bound for the previous entity on this reused statement.
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String currentUpdateTime = entity.getCurrentUpdateTime();
        if (currentUpdateTime != null) {
            stmt.bindString(3, currentUpdateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Mirrors the DatabaseStatement version for the platform SQLiteStatement; keep both
        // identical.
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String currentUpdateTime = entity.getCurrentUpdateTime();
        if (currentUpdateTime != null) {
            stmt.bindString(3, currentUpdateTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from the first column of this entity's block, starting at
        // offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // All three columns are TEXT and may be NULL, so each one is null-checked before it is
        // read.
        UserInfo entity = new UserInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // currentUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refreshes an existing instance in place, including its key column.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCurrentUpdateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(UserInfo entity, long rowId) {
        // The key is the user id itself, not the row id.
        return entity.getUserId();
    }

    @Override
    public String getKey(UserInfo entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // An entity without a user id has no key, so it can only be inserted and will then hit the
        // NOT NULL constraint.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to treat UserInfo instances as mutable entities.
        return true;
    }

}
