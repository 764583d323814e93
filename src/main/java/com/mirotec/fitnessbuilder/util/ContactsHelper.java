/*
 * Queries the contacts provider for email rows: whether a contact has any, which addresses it has,
 * and which contact ids own a given address. Each method opens a cursor and closes it before
 * returning, and the private email query is shared by the two per-contact methods.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsHelper {

    public static boolean hasContactEmail(ContentResolver resolver, long contactId) {
        Cursor emailCursor = queryEmailCursor(resolver, String.valueOf(contactId));
        boolean hasEmail = emailCursor.getCount() > 0;
        emailCursor.close();
        return hasEmail;
    }

    public static List<Long> queryContactIds(ContentResolver resolver, String emailAddress) {
        String[] projection = new String[]{
                ContactsContract.Data._ID,
                ContactsContract.Data.CONTACT_ID
        };

        // A null address leaves the selection empty, so every data row of every contact matches
        // and all contact ids come back.
        String selection = null;
        String[] selectionArgs = null;

        if (emailAddress != null) {
            selection = ContactsContract.CommonDataKinds.Email.ADDRESS + " = ?";
            selectionArgs = new String[]{emailAddress};
        }

        Cursor curEmail = resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC ");
        // A contact has many data rows, so the set drops repeated ids; it also discards the
        // display-name order of the query, so the returned list is unordered.
        Set<Long> ids = new HashSet<>();
        while (curEmail.moveToNext()) {
            ids.add(curEmail.getLong(curEmail.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
        }
        curEmail.close();
        return new ArrayList<>(ids);
    }

    public static ArrayList<String> getEmailAddresses(ContentResolver resolver, String contactId) {
        ArrayList<String> emails = new ArrayList<>();
        Cursor emailCursor = queryEmailCursor(resolver, contactId);
        while (emailCursor.moveToNext()) {
            // Email.DATA is the address column; one entry is added per row, and duplicate
            // addresses are kept.
            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            emails.add(email);
        }
        emailCursor.close();
        return emails;
    }

    private static Cursor queryEmailCursor(ContentResolver resolver, String contactId) {
        // Parameterized selection on the contact id, projecting only the address column; the
        // caller owns the cursor and must close it.
        return resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.DATA},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
    }
}
