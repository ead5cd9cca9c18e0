/*
 * Stand-in for the device's contacts store (authority com.android.contacts), which Robolectric
 * lacks: an in-memory SQLite store with only what the app calls, plus the inserts of a contact
 * and of a phone number so that tests can put contacts in. Tests and Launch register it with
 * Robolectric.setupContentProvider.
 */
package com.android.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

public class ContactsStore extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, PHONES = 3, PHONE_LOOKUP = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, custom_ringtone TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACT:
                // Ignores projection, selection and sort order, unlike the real provider, and
                // always returns these four columns for the one id.
                return db.rawQuery("SELECT _id, lookup, custom_ringtone, EXISTS (SELECT 1 FROM phones WHERE contact_id = contacts._id)"
                        + " AS has_phone_number FROM contacts WHERE _id = ?", new String[] {uri.getLastPathSegment()});
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                return db.rawQuery("SELECT contacts._id, lookup FROM contacts JOIN phones ON contact_id = contacts._id WHERE data1 = ?",
                        new String[] {uri.getLastPathSegment()});
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any URI other than contacts goes into phones; the real provider refuses direct inserts
        // into Contacts.CONTENT_URI.
        return ContentUris.withAppendedId(uri, db.insert(MATCHER.match(uri) == CONTACTS ? "contacts" : "phones", null, values));
    }

    /** The URI is Contacts.getLookupUri's: contacts/lookup/<lookup key>/<id>. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        return db.update("contacts", values, "lookup = ? AND _id = ?", new String[] {path.get(2), path.get(3)});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws for every URI, unlike the real provider, which deletes.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
