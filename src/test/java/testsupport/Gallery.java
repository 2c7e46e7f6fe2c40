package testsupport;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
        values.put("datetaken", System.currentTimeMillis() + db.compileStatement("select count(*) from images").simpleQueryForLong());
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

    /** Thumbnails, as the media provider makes them: the picture scaled into the size asked for. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        Cursor c = query(uri, new String[] {"_data"}, null, null, null);
        c.moveToFirst();
        Bitmap picture = BitmapFactory.decodeFile(c.getString(0));
        c.close();
        Point size = opts == null ? null : opts.getParcelable(ContentResolver.EXTRA_SIZE);
        int side = size == null ? 96 : size.x;
        float scale = Math.min(1f, side / (float) Math.max(picture.getWidth(), picture.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(picture, Math.max(1, (int) (picture.getWidth() * scale)),
                Math.max(1, (int) (picture.getHeight() * scale)), true);
        try {
            File file = File.createTempFile("thumb", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
