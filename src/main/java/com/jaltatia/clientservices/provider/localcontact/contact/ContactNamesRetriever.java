/*
 * Reads structured-name rows of local contacts: the superclass is given the StructuredName item
 * type, and each cursor row passes its given and family names to the contact item.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

class ContactNamesRetriever extends ContactDataRetriever {

    ContactNamesRetriever(Context context) {
        // The one-element array is the only data MIME type this retriever hands to the superclass.
        super(context, new String[]{ CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
    }

    @Override
    protected void setContactFields(ContactItem contactItem, Cursor cur) {
        contactItem.setNames(cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME)),
                cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME)));
    }
}
