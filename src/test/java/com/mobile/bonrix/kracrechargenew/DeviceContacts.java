/*
 * Test content provider that answers every query with the same three-row cursor of display name
 * and number. The URI, projection, selection and sort order make no difference. GasBillTest
 * registers it under the contacts authority before opening the phonebook dialog. Insert, update,
 * delete and getType do nothing and return null or 0.
 */
package com.mobile.bonrix.kracrechargenew;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** The device's contacts (the host's part, not the app's), registered in Robolectric's content resolver. */
public class DeviceContacts extends ContentProvider {

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor contacts = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        // The three numbers use different formats; "+91 98111 22233" keeps 9811122233 as its last
        // ten digits, which GasBillTest expects in the mobile field.
        contacts.addRow(new Object[]{"Rita Sen", "+91 98111 22233"});
        contacts.addRow(new Object[]{"Mohan Lal", "09822233344"});
        contacts.addRow(new Object[]{"Kiran Rao", "9833344455"});
        return contacts;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
