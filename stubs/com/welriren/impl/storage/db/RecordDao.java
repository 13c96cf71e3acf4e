package com.welriren.impl.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the Mnt SDK's record store: a SQLite table of handled task notices.
 */
public class RecordDao extends SQLiteOpenHelper {
    public static final String TABLE = "record";
    private static RecordDao instance;

    private RecordDao(Context context) {
        super(context, "mnt_record.db", null, 1);
    }

    public static synchronized RecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new RecordDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RecordColumns.taskId + " TEXT, " + RecordColumns.noticeId + " INTEGER, "
                + RecordColumns.state + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // the values go in as bound parameters
    public long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }
}
