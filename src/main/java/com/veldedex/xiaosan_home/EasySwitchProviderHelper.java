/*
 * Wraps ContentResolver calls on the favorites table and converts AppInfo objects to rows and
 * back. Rows are keyed by the position string. set checks isAppExistAt, then either updates that
 * row or deletes by position and inserts. delete removes rows by position, and queryAppInfos reads
 * all rows ordered by position. Shortcut icons are stored as PNG bytes: flattenBitmap encodes them
 * on insert and getIconFromCursor decodes them on read. Each call builds its URI with getUri,
 * which must match the authority EasySwitchProvider registers.
 */
package com.veldedex.xiaosan_home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EasySwitchProviderHelper {
	public static Uri getUri(Context context, String table) {
		StringBuilder sb = new StringBuilder();
		sb.append("content://");
		String pckName = context.getApplicationContext().getPackageName();
		sb.append(pckName).append(EasySwitchProvider.PROVIDER_CLASS_NAME)
				.append("/").append(table);
		return Uri.parse(sb.toString());
	}

	public static void set(Context context, AppInfo item) {
		// The update path never writes the icon column, so set leaves an existing row's icon
		// unchanged; only the insert path stores an icon.
		if (isAppExistAt(context, item.position)) {
			update(context, item);
		} else {
			delete(context, item.position);
			insert(context, item);
		}
	}

	public static void update(Context context, AppInfo item) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put(EasySwitchProvider.COL_NAME_TITLE, item.title);
		cv.put(EasySwitchProvider.COL_NAME_PACKAGE, item.packagename);
		cv.put(EasySwitchProvider.COL_NAME_ACTIVITY, item.activityname);
		cv.put(EasySwitchProvider.COL_NAME_SHORTCUT_URI, item.shortcutUri);
		// String concatenation turns a null appType into the text "null", so this column never
		// receives SQL NULL from here.
		cv.put(EasySwitchProvider.COL_NAME_TYPE,
				item.appType + "");
		cv.put(EasySwitchProvider.COL_NAME_POSITION, item.position);

		Uri uri = getUri(context, EasySwitchProvider.TABLE_FAVORITES);
		// The where clause matches every row with this position, so if several rows share it, all
		// of them are overwritten.
		cr.update(uri, cv, EasySwitchProvider.COL_NAME_POSITION + "=?",
				new String[] { item.position });
	}

    public static void insert(Context context, AppInfo item) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        Log.i("mytag3", "insert item.title=" + item.title);
        cv.put(EasySwitchProvider.COL_NAME_TITLE, item.title);
        cv.put(EasySwitchProvider.COL_NAME_PACKAGE, item.packagename);
        cv.put(EasySwitchProvider.COL_NAME_ACTIVITY, item.activityname);
        cv.put(EasySwitchProvider.COL_NAME_SHORTCUT_URI, item.shortcutUri);
        cv.put(EasySwitchProvider.COL_NAME_TYPE,
                item.appType + "");
        cv.put(EasySwitchProvider.COL_NAME_POSITION, item.position);
        // With no icon, the column is left out and stays NULL, which getIconFromCursor later turns
        // into a null bitmap.
        if (item.shortcutIcon != null) {
            byte[] data = flattenBitmap(item.shortcutIcon);
            cv.put(EasySwitchProvider.COL_NAME_ICON, data);
        }

        Uri uri = getUri(context, EasySwitchProvider.TABLE_FAVORITES);
        cr.insert(uri, cv);
    }

	public static void delete(Context context, String position) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = getUri(context, EasySwitchProvider.TABLE_FAVORITES);
		cr.delete(uri, EasySwitchProvider.COL_NAME_POSITION + "=?",
				new String[] { position });
	}

    public static List<AppInfo> queryAppInfos(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Sorting is on a TEXT column, so positions compare as strings: "10" comes before "2".
        String orderby = EasySwitchProvider.COL_NAME_POSITION;

        Uri uri = getUri(context, EasySwitchProvider.TABLE_FAVORITES);
        Cursor cursor = cr.query(uri, null, null, null, orderby);
        // A null cursor (a provider error or unknown URI) and an empty table both yield an empty
        // list, never null.
        if (cursor == null) {
            Log.i("mytag3", "queryAppsInfos cursor = 0, 75 return");
            return new ArrayList<AppInfo>(0);
        }
        if (cursor.getCount() == 0) {
            Log.i("mytag3", "queryAppsInfos cursor = 0, 80 return");
            cursor.close();
            return new ArrayList<AppInfo>(0);
        }

        List<AppInfo> appInfos = new ArrayList<AppInfo>();

        int index_id = cursor.getColumnIndex(EasySwitchProvider.COL_NAME_ID);
        int index_title = cursor
                    .getColumnIndex(EasySwitchProvider.COL_NAME_TITLE);
        int index_package = cursor
                    .getColumnIndex(EasySwitchProvider.COL_NAME_PACKAGE);
        int index_activity = cursor
                    .getColumnIndex(EasySwitchProvider.COL_NAME_ACTIVITY);
        int index_shortcutUri = cursor
                    .getColumnIndex(EasySwitchProvider.COL_NAME_SHORTCUT_URI);
        int index_type = cursor.getColumnIndex(EasySwitchProvider.COL_NAME_TYPE);
        int index_icon = cursor.getColumnIndex(EasySwitchProvider.COL_NAME_ICON);
        int index_position = cursor
                    .getColumnIndex(EasySwitchProvider.COL_NAME_POSITION);

        while (cursor.moveToNext()) {
            AppInfo app = new AppInfo();
            app.id = cursor.getString(index_id);

            app.packagename = cursor.getString(index_package);
            app.activityname = cursor.getString(index_activity);
            app.shortcutUri = cursor.getString(index_shortcutUri);
            app.appType = cursor.getString(index_type);

            // Gets null when the row has no icon or its bytes fail to decode.
            app.shortcutIcon = getIconFromCursor(cursor, index_icon, context);
            app.position = cursor.getString(index_position);
            app.title = cursor.getString(index_title);
            Log.i("mytag3", "app.packagename =" + app.packagename + " , title="
                        + app.title + " , " + app.position);
            appInfos.add(app);
        }
        cursor.close();
        Log.i("mytag3", "queryAppsInfos cursor = 0, 107 return");
        return appInfos;
    }

	/**
	 * True when at least one row holds this position; the number of matches is not checked.
	 */
	public static boolean isAppExistAt(Context context, String position) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = getUri(context, EasySwitchProvider.TABLE_FAVORITES);

		Cursor cursor = cr.query(uri, null, EasySwitchProvider.COL_NAME_POSITION
				+ "=?", new String[] { position }, null);
		if (cursor == null) {
			Log.i("mytag3", "isAppExistAt cursor = 0, a return");
			return false;
		}
		if (cursor.getCount() == 0) {
			Log.i("mytag3", "isAppExistAt cursor = 0, b return");
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

    static byte[] flattenBitmap(Bitmap bitmap) {
        // The starting capacity assumes four bytes per pixel, e.g. 48 by 48 gives 9216; the stream
        // grows if it needs more. PNG is lossless, so the quality argument of 100 has no effect.
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            Log.w("Favorite", "Could not write icon");
            return null;
        }
    }

    static void writeBitmap(ContentValues values, Bitmap bitmap) {
        if (bitmap != null) {
            byte[] data = flattenBitmap(bitmap);
            values.put(EasySwitchProvider.COL_NAME_ICON, data);
        }
    }

    static Bitmap getIconFromCursor(Cursor c, int iconIndex, Context context) {
        // A NULL blob comes back as null, so data.length throws; the empty catch turns that, and
        // any decode failure, into a null return.
        byte[] data = c.getBlob(iconIndex);
        Bitmap bitmap = null;
        try {
            bitmap = Utilities.createIconBitmap(BitmapFactory.decodeByteArray(
                    data, 0, data.length), context);
        } catch (Exception e) {
        }

        return bitmap;
    }

	/**
	 * Reads rows by _id in descending order and returns the first row's id plus one, e.g. a
	 * highest id of 7 gives 8; a null cursor or an empty table gives 0.
	 */
	public static int queryNextId(Context context) {
		ContentResolver cr = context.getContentResolver();
		String orderby = EasySwitchProvider.COL_NAME_ID + " DESC";

		Uri uri = getUri(context, EasySwitchProvider.TABLE_FAVORITES);
		Cursor cursor = cr.query(uri, null, null, null, orderby);
		if (cursor == null) {
			return 0;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return 0;
		}
		int index_id = cursor.getColumnIndex(EasySwitchProvider.COL_NAME_ID);
		if (cursor.moveToNext()) {
			String id = cursor.getString(index_id);
			int nextId = Integer.parseInt(id) + 1;
			cursor.close();
			return nextId;
		}
		cursor.close();
		return 0;
	}
}
