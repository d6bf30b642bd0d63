// Stand-in for the platform SDK's message store: one SQLite table with a read flag. The messages
// come from the platform's server, which is absent.
package com.dorrevik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil extends SQLiteOpenHelper {
    private static DatabaseUtil instance;
    private final Context context;

    private DatabaseUtil(Context context) {
        super(context, "dorrevik.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseUtil(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY, content TEXT, is_read INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<String> getUnreadMessages() {
        List<String> messages = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT content FROM message WHERE is_read = ?", new String[] {"0"})) {
            while (cursor.moveToNext()) {
                messages.add(cursor.getString(0));
            }
        }
        return messages;
    }
}
