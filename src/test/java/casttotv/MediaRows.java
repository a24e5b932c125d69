/*
 * Records each insert as two entries at the same index in two lists, the URI it was inserted under
 * and its values. A query copies the asked columns of every row stored under exactly that URI, in
 * insertion order, and never reads the selection, its arguments or the sort order.
 */
package casttotv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * MediaStore's rows for tests: a provider under the "media" authority that keeps what is inserted
 * and answers each query with the asked columns, per table (video, audio, images).
 */
public final class MediaRows extends ContentProvider {
    private final List<Uri> tables = new ArrayList<>();
    private final List<ContentValues> rows = new ArrayList<>();

    /**
     * Registers the provider under the authority "media", so resolver calls on that authority
     * reach this class.
     */
    static MediaRows install() {
        return Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            // The match is exact, so a query on a URI that insert returned finds nothing, because
            // rows are kept under the URI they were inserted with.
            if (!tables.get(i).equals(uri)) continue;
            Object[] values = new Object[projection.length];
            // A column that the inserted values lack reads as null.
            for (int c = 0; c < projection.length; c++) values[c] = rows.get(i).get(projection[c]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        tables.add(uri);
        rows.add(values);
        // The id is the list size after adding, so ids count from 1 across all tables: the first
        // insert of any kind returns the given URI with /1 appended.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
