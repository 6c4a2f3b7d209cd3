/*
 * Stores favourite phrases in an SQLite table whose only column is the English text. checkFav
 * looks a name up, addFav inserts one and deleteFav removes one, and each method reopens the
 * helper's database through getReadableDatabase or getWritableDatabase before using it.
 */
package org.telnerix.learnrussianapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the favourite phrases, one row per English text. Each call closes the database again, since
 * the adapters make a new handler for every click.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favsManager";
    private static final String TABLE_FAVS = "favs";
    private static final String KEY_NAME = "name";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key allows one row per name.
        db.execSQL("CREATE TABLE " + TABLE_FAVS + " (" + KEY_NAME + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean checkFav(String name) {
        Cursor cursor = getReadableDatabase().query(TABLE_FAVS, null, KEY_NAME + " = ?", new String[]{name}, null, null, null);
        // moveToFirst is true only when at least one row matched.
        boolean found = cursor.moveToFirst();
        cursor.close();
        // The cursor must be closed before the helper closes the database it reads from.
        close();
        return found;
    }

    public void addFav(favs fav) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, fav.getName());
        // insert reports a clash with the primary key by returning -1 instead of throwing, so
        // adding the same name twice leaves one row.
        getWritableDatabase().insert(TABLE_FAVS, null, values);
        close();
    }

    public void deleteFav(String name) {
        // Deleting a name that is not stored removes zero rows and raises no error.
        getWritableDatabase().delete(TABLE_FAVS, KEY_NAME + " = ?", new String[]{name});
        close();
    }
}
