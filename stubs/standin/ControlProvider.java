/*
 * Stand-in for another app's ContentProvider (authority com.elvano.bcore.control) that tells the
 * SDK whether to log. It keeps the "bcore_log" value put into it and returns it as a one-row
 * cursor. Tests and the example register it with Robolectric.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ControlProvider extends ContentProvider {

    public static final String AUTHORITY = "com.elvano.bcore.control";
    public static final String COLUMN = "bcore_log";

    private String value;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN});
        if (value != null) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        value = values.getAsString(COLUMN);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri, values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        value = null;
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
