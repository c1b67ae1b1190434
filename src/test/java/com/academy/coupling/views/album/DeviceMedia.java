package com.academy.coupling.views.album;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.academy.coupling.DeviceContacts;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore, the host's part in a test: image rows (id, path, date added) pointing at
 * small PNG files written to external storage; asked for a sort order, newest first. It keeps the
 * contacts provider's empty writes.
 */
public class DeviceMedia extends DeviceContacts {

    /**
     * Static because install() is static while query() runs on the instance Robolectric creates,
     * so the rows can only reach the provider through this list. install() clears it first.
     */
    static final List<String> paths = new ArrayList<String>();
    static Cursor last; // the cursor last handed out

    /** Writes count small PNGs and installs the provider; returns their paths, oldest first. */
    public static List<String> install(int count) throws Exception {
        paths.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File f = new File(dir, "photo" + i + ".png");
            // Each file gets its own width (8, 9, 10… pixels) and colour, so no two PNGs are the
            // same.
            Bitmap b = Bitmap.createBitmap(8 + i, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 100, 200));
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths.add(f.getAbsolutePath());
        }
        // Registered after every file exists, so the first query already sees all the paths.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        return paths;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] cols = projection != null ? projection : new String[] {
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED};
        // Any sort order containing "desc", in any case, counts as newest first. A null order
        // gives oldest first.
        boolean desc = sortOrder != null && sortOrder.toLowerCase().contains("desc");
        MatrixCursor cursor = new MatrixCursor(cols);
        for (int n = 0; n < paths.size(); n++) {
            // Descending walks the list backwards: with 3 paths the rows are 2, 1, 0.
            int i = desc ? paths.size() - 1 - n : n;
            Object[] row = new Object[cols.length];
            for (int c = 0; c < cols.length; c++) {
                // DATE_ADDED is 1000 + i, so later paths are newer. Every other column, _ID
                // included, gets i + 1; path 0 is id 1 and added at 1000.
                row[c] = cols[c].equals(MediaStore.Images.ImageColumns.DATA) ? paths.get(i)
                        : cols[c].equals(MediaStore.Images.ImageColumns.DATE_ADDED) ? 1000 + i : i + 1;
            }
            cursor.addRow(row);
        }
        return last = cursor;
    }
}
