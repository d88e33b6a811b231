/*
 * Fake media store for tests, backed by an in-memory SQLite table whose rows point at real PNG
 * files. install registers it under the "media" authority, which runs onCreate and makes the
 * database before any add. Rows enter only through add; query reads the images table, while the
 * provider's insert, delete and update always throw.
 */
package app.effects;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The host's media store for tests: image rows in SQLite, each naming a real PNG file. */
public class TestMedia extends ContentProvider {

    /**
     * Made in onCreate; a null path gives an in-memory database that is lost with the provider.
     */
    private SQLiteDatabase db;

    public static TestMedia install() {
        // Returns the instance the system registered, so rows added to it are the ones the app's
        // queries see.
        return Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    /** Writes a w x h PNG of one colour and adds its row; returns the row's _id. */
    public long add(String album, int bucketId, int w, int h, int orientation, long dateModified) throws Exception {
        // A real file in the cache dir, so _data names a PNG that can be read back.
        File file = File.createTempFile("img", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Red comes from the bucket and green from the width: bucket 1, width 30 gives (40, 30,
        // 90); % 256 keeps each channel in range.
        new Canvas(b).drawColor(Color.rgb(bucketId * 40 % 256, w % 256, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return add(album, bucketId, file, orientation, dateModified);
    }

    /** Adds a row for a photo file that exists; returns the row's _id. */
    public long add(String album, int bucketId, File file, int orientation, long dateModified) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("bucket_display_name", album);
        v.put("bucket_id", bucketId);
        v.put("orientation", orientation);
        v.put("date_modified", dateModified);
        // insert returns the new rowid, which is _id because that column is an INTEGER PRIMARY
        // KEY; it returns -1 on failure.
        return db.insert("images", null, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                + " bucket_id INTEGER, orientation INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is ignored; projection, selection and sort order pass straight to the table,
        // with no grouping.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the same type.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
