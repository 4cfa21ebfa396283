/*
 * Keeps at most one saved user in a single-table SQLite database, with the password stored as hex
 * produced by AesCrypto. Callers obtain the shared helper from getInstance. Each data method then
 * takes the class-wide LOCK, opens a writable handle through that shared instance, runs one
 * statement and closes the helper again, so no handle outlives a call. Saving empties the table
 * before inserting, so reads of the first row always see the latest saved user.
 */
package com.lantevan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.yj.model.User;
import com.yj.util2.AesCrypto;
import com.yj.util2.LogUtils;

public class UserDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "loushitong.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases the next time they
     * are opened.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * openDatabase and closeDatabase act on this field rather than on this, so getInstance must
     * have run before any data method is called.
     */
    private static UserDatabaseHelper instance;
    /**
     * Valid only between openDatabase and closeDatabase; each data method reopens it.
     */
    private SQLiteDatabase database;
    public static final String TABLE_NAME = "User";
    public static final String COLUMN_USER_ID = "userid";
    public static final String COLUMN_USER_EMAIL = "useremail";
    public static final String COLUMN_USER_PASSWORD = "userpassword";
    public static final String COLUMN_USER_NAME = "username";
    /**
     * All data methods hold this lock, so one call's closeDatabase cannot close a handle another
     * call is still using.
     */
    public static final Object LOCK = new Object();

    /**
     * Builds the helper on the first call; later calls return the same object and ignore their
     * context.
     */
    public static UserDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserDatabaseHelper(context);
        }
        return instance;
    }

    public UserDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer buffer = new StringBuffer();
        // IF NOT EXISTS lets onUpgrade reuse this method: when the table already exists, nothing
        // changes and stored rows are kept.
        buffer.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
        buffer.append(COLUMN_USER_ID + " VARCHAR PRIMARY KEY  NOT NULL , ");
        buffer.append(COLUMN_USER_EMAIL + " VARCHAR , ");
        buffer.append(COLUMN_USER_PASSWORD + " VARCHAR , ");
        buffer.append(COLUMN_USER_NAME + " VARCHAR);");
        db.execSQL(buffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep existing data; only a missing User table gets created.
        onCreate(db);
    }

    /**
     * Returns the row id from insert, which is -1 if the insert fails. It returns 0 when user is
     * null, the database cannot open, or an SQLException is caught.
     */
    public long saveUser(User user) {
        long result = 0;
        synchronized (LOCK) {
            if (user != null) {
                try {
                    if (openDatabase()) {
                        // Emptying the table first keeps it to one row, which the LIMIT 1 reads in
                        // getUser and hasUser depend on.
                        database.delete(TABLE_NAME, null, null);
                        ContentValues values = new ContentValues();
                        values.put(UserDatabaseHelper.COLUMN_USER_ID, user.getUserId());
                        values.put(UserDatabaseHelper.COLUMN_USER_EMAIL, user.getUserEmail());
                        // getUser reverses this with AesCrypto.decryptHex.
                        values.put(UserDatabaseHelper.COLUMN_USER_PASSWORD, AesCrypto.encryptToHex(user.getUserPassword()));
                        values.put(UserDatabaseHelper.COLUMN_USER_NAME, user.getUserName());
                        result = database.insert(TABLE_NAME, null, values);
                    }
                } catch (SQLException e) {
                    LogUtils.logException(e);
                }
                // Placed after the try so that a caught SQLException still closes the helper.
                closeDatabase();
            }
        }
        return result;
    }

    /**
     * True only when at least one row was deleted, so an already empty table gives false.
     */
    public Boolean clearUser() {
        Boolean result = false;
        synchronized (LOCK) {
            try {
                if (openDatabase()) {
                    int i = database.delete(TABLE_NAME, null, null);
                    if (i > 0) {
                        result = true;
                    }
                }
            } catch (SQLException e) {
                LogUtils.logException(e);
            }
            closeDatabase();
        }
        return result;
    }

    /**
     * Empty field or value returns false without opening the database. Otherwise the named column
     * is set on every row, which is the single saved user.
     */
    public Boolean updateField(String field, String value) {
        Boolean result = false;
        synchronized (LOCK) {
            if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(value)) {
                if (openDatabase()) {
                    ContentValues values = new ContentValues();
                    values.put(field,  value);
                    // A null where clause updates all rows; result is true only if at least one
                    // row existed.
                    int i = database.update(TABLE_NAME, values, null, null);
                    if (i > 0) {
                        result = true;
                    }
                }
                closeDatabase();
            }
        }
        return result;
    }

    /**
     * Returns null when the table is empty, the database cannot open, or the query throws
     * SQLException.
     */
    public User getUser() {
        User user = null;
        synchronized (LOCK) {
            Cursor cursor = null;
            try {
                if (openDatabase()) {
                    cursor = database.rawQuery("select * from " + TABLE_NAME + " LIMIT 1", null);
                    if (cursor.moveToFirst()) {
                        user = new User();
                        user.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
                        user.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
                        user.setUserPassword(AesCrypto.decryptHex(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD))));
                        user.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                    }
                }
            } catch (SQLException e) {
                LogUtils.logException(e);
            } finally {
                // The cursor is closed before closeDatabase so that closing the helper does not
                // leave an open cursor behind.
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
        return user;
    }

    /**
     * Only checks whether a row exists; no column is read or decrypted.
     */
    public Boolean hasUser() {
        Boolean result = false;
        synchronized (LOCK) {
            Cursor cursor = null;
            try {
                if (openDatabase()) {
                    cursor = database.rawQuery("select * from " + TABLE_NAME + " LIMIT 1", null);
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                    else {
                        result = false;
                    }
                }
            } catch (SQLException e) {
                LogUtils.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
        return result;
    }

    /**
     * 打开数据库
     */
    private boolean openDatabase() {
        // On first use getWritableDatabase creates the file or runs onUpgrade, so any call may
        // trigger onCreate.
        database = instance.getWritableDatabase();
        if (database != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 关闭数据库
     */
    private void closeDatabase() {
        // Closes the handle opened by openDatabase; the next data method opens a fresh one.
        instance.close();
    }
}
