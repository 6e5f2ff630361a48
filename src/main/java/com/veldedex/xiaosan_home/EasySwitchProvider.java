/*
 * Exposes the favorites table of a private SQLite database as a ContentProvider. onCreate opens
 * the database through the DataBaseHeper singleton and registers one URI: the authority is the
 * package name plus ".EasySwitchProvider" and the path is "favorites". Each operation matches the
 * incoming URI against it and runs the matching SQLiteDatabase call. Delete, insert and update
 * call notifyChange on the URI so observers can reload. Each method catches any exception in its
 * body, logs it and returns a default (0 rows, a null cursor or an id of 0), so callers learn of
 * failures only through these defaults.
 */
package com.veldedex.xiaosan_home;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class EasySwitchProvider extends ContentProvider {
	private static final String TAG = "EasySwitchProvider";

	/**
	 * Gives "vnd.android.cursor.dir/.EasySwitchProvider", the type reported for the favorites URI.
	 */
	private static final String CONTENT_TYPE = "vnd.android.cursor.dir/." + TAG;

	private static final String DATABASE_NAME = "xiaosan_home.db";

	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_FAVORITES = "favorites";

	public static final String COL_NAME_ID = "_id";

	public static final String COL_NAME_TITLE = "title";

	public static final String COL_NAME_TYPE = "type";

	public static final String COL_NAME_PACKAGE = "package";

	public static final String COL_NAME_ACTIVITY = "activity";

	public static final String COL_NAME_SHORTCUT_URI = "shortcut_uri";

	public static final String COL_NAME_POSITION = "position";

    public static final String COL_NAME_ICON = "icon";
	private static final int TYPE_FAVORITES = 1;

	/**
	 * Appended to the package name to form the authority, e.g.
	 * com.veldedex.xiaosan_home.EasySwitchProvider; EasySwitchProviderHelper.getUri builds its
	 * URIs the same way, so the two must stay in step.
	 */
	public static final String PROVIDER_CLASS_NAME = "." + TAG;

	private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Opened once in onCreate and shared by every operation; it stays null if opening failed.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		Log.d(TAG, "onCreate");
		// onCreate returns true even when setup fails. The URI is then never registered, so later
		// calls throw inside their try blocks, log the error and return their defaults.
		try {
			String authority = getContext().getPackageName()
					+ PROVIDER_CLASS_NAME;
			db = DataBaseHeper.getInstace(getContext()).getWritableDatabase();
			mMatcher.addURI(authority, TABLE_FAVORITES, TYPE_FAVORITES);
		} catch (Exception e) {
			Log.d(TAG, "onCreate - error :" + e.getMessage());
		}

		return true;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		Log.d(TAG, "delete value ");
		int count = 0;
		try {
			// An unmatched URI throws inside the try, so it is only logged and 0 is returned.
			switch (mMatcher.match(uri)) {
			case TYPE_FAVORITES:
				count = db.delete(TABLE_FAVORITES, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			Log.d(TAG, "delete - error :" + e.getMessage());
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		Log.d(TAG, "getType ");
		try {
			// For an unknown URI the exception is caught and the method falls through to return
			// CONTENT_TYPE, so every URI reports the favorites type.
			switch (mMatcher.match(uri)) {
			case TYPE_FAVORITES:
				return CONTENT_TYPE;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			Log.d(TAG, "getType - error :" + e.getMessage());
		}

		return CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Log.d(TAG, "insert value ");
		long id = 0;

		try {
			switch (mMatcher.match(uri)) {
			case TYPE_FAVORITES:
				// SQLiteDatabase.insert returns -1 on failure instead of throwing, so the returned
				// URI can end in /-1; if an exception is thrown instead, id stays 0 and the URI
				// ends in /0.
				id = db.insert(TABLE_FAVORITES, null, initialValues);
				Log.i("mytag3", "insert success id = " + id);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			Log.i("mytag3", "insert error ! " + e.toString());
			Log.d(TAG, "insert - error :" + e.getMessage());
		}

		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.d(TAG, "query value ");
		Log.i("mytag3", "ContentProvider -> query  ");
		Cursor c = null;
		try {
			switch (mMatcher.match(uri)) {
			case TYPE_FAVORITES:
				// Callers get null both for an unknown URI and for a query error, and must check
				// for it.
				c = db.query(TABLE_FAVORITES, projection, selection,
						selectionArgs, null, null, sortOrder);
				Log.i("mytag3", "ContentProvider -> query value 149 ");
				break;
			default:
				Log.i("mytag3", "ContentProvider -> query default uri " + uri);
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			Log.i("mytag3", "ContentProvider -> query error :" + e.toString());
			Log.d(TAG, "query - error :" + e.getMessage());
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.d(TAG, "update value ");
		int count = 0;
		try {
			switch (mMatcher.match(uri)) {
			case TYPE_FAVORITES:
				// Returns the number of rows the selection matched; 0 is also what failure
				// returns.
				count = db.update(TABLE_FAVORITES, values, selection,
						selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			Log.d(TAG, "update - error :" + e.getMessage());
		}

		return count;
	}

    /**
     * One helper is shared per process; getInstace is synchronized so two threads calling it first
     * at the same time cannot each build a helper.
     */
    static class DataBaseHeper extends SQLiteOpenHelper {
        private static DataBaseHeper sInstance = null;

        public static synchronized DataBaseHeper getInstace(Context context) {
            if (sInstance == null) {
                sInstance = new DataBaseHeper(context);
            }
            return sInstance;
        }

        private DataBaseHeper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "DataBaseHeper -> onCreate ");
            // position is TEXT, so ordering by it compares strings. icon holds the PNG bytes that
            // EasySwitchProviderHelper.flattenBitmap produces.
            db.execSQL("CREATE TABLE "
                    + TABLE_FAVORITES
                    + " ("
                    + COL_NAME_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_NAME_TITLE
                    + " TEXT,"
                    + COL_NAME_TYPE
                    + " TEXT,"
                    + COL_NAME_PACKAGE
                    + " TEXT,"
                    + COL_NAME_ACTIVITY
                    + " TEXT,"
                    + COL_NAME_SHORTCUT_URI
                    + " TEXT,"
                    + COL_NAME_POSITION
                    + " TEXT,"
                    + COL_NAME_ICON
                    + " BLOB"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Any upgrade drops the table and recreates it empty, so every stored favorite is
            // lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
            onCreate(db);
        }
    }
}
