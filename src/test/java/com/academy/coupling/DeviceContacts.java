package com.academy.coupling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The device's contacts provider, the host's part in a test: every query answers one contact with
 * the columns asked for (display name and number).
 */
public class DeviceContacts extends ContentProvider {

    /**
     * These are static because Robolectric creates the provider itself; install sets them before
     * any query.
     */
    static String name;
    static String number;

    /** Installs the provider with one contact and returns the uri a contact picker hands back. */
    public static Uri install(String contactName, String contactNumber) {
        name = contactName;
        number = contactNumber;
        // Registered under the contacts authority, so contacts queries through the content
        // resolver reach this provider.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // The path is never read: query answers the same single row for any uri.
        return Uri.parse("content://com.android.contacts/data/phones/1");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // projection must not be null; the cursor has exactly the requested columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Every column other than the phone number gets the name.
            row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? number : name;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
