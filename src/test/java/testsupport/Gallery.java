package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import org.robolectric.Robolectric;

/** The device's gallery for tests: a MediaStore images table that the app queries and inserts into. */
public class Gallery extends ContentProvider {
    private SQLiteDatabase db;

    public static Gallery register() {
        return Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images(_id integer primary key autoincrement, _data text, bucket_display_name text,"
                + " orientation integer default 0, bucket_id integer, datetaken integer default 0, mime_type text, title text,"
                + " description text, date_added integer, date_modified integer, _display_name text, _size integer,"
                + " latitude double, longitude double)");
        return true;
    }

    public long add(File picture, int orientation) {
        ContentValues values = new ContentValues();
        values.put("_data", picture.getPath());
        values.put("bucket_display_name", picture.getParentFile().getName());
        values.put("orientation", orientation);
        values.put("datetaken", System.currentTimeMillis());
        return db.insert("images", null, values);
    }

    public int count(String path) {
        Cursor c = db.query("images", null, "_data = ?", new String[] {path}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id = " + uri.getLastPathSegment();
        }
        return db.query("images", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
