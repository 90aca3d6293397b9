/*
 * Copies the text of each note row in the device contacts Data table onto its contact item.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

class ContactNotesRetriever extends ContactDataRetriever {
    private static final String TAG = "ContactNotesRetriever";

    ContactNotesRetriever(Context context) {
        super(context, new String[]{ CommonDataKinds.Note.CONTENT_ITEM_TYPE });
    }

    @Override
    protected void setContactFields(ContactItem contactItem, Cursor cur) {
        int columnIndex = cur.getColumnIndex(CommonDataKinds.Note.DATA1);
        // DATA1 is the note text; with several note rows for one contact, setNotes is called once
        // per row and the last row read is applied last.
        String strdata1 = cur.getString(columnIndex);
        contactItem.setNotes(strdata1);
    }
}
