/*
 * Copies a contact's postal address from platform contacts data rows of the structured postal
 * type, which is the only item type handed to the ContactDataRetriever base class.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

class ContactAddressRetriever extends ContactDataRetriever {

    ContactAddressRetriever(Context context) {
        super(context, new String[]{ StructuredPostal.CONTENT_ITEM_TYPE });
    }

    /**
     * REGION fills the item's state field; street, city, postcode and country map by name.
     */
    @Override
    protected void setContactFields(ContactItem contactItem, Cursor cur) {
        // Each row overwrites the address, so with several postal rows the last one is kept.
        contactItem.setAddress(cur.getString(cur.getColumnIndex(StructuredPostal.STREET)),
                cur.getString(cur.getColumnIndex(StructuredPostal.CITY)),
                cur.getString(cur.getColumnIndex(StructuredPostal.REGION)),
                cur.getString(cur.getColumnIndex(StructuredPostal.POSTCODE)),
                cur.getString(cur.getColumnIndex(StructuredPostal.COUNTRY)));
    }
}
