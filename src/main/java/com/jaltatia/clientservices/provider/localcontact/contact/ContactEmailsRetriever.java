/*
 * Turns each email row of the device contacts Data table into a ContactEmail added to its contact
 * item, so a contact with several email rows gets several entries.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;

class ContactEmailsRetriever extends ContactDataRetriever {
    private static final String TAG = "ContactEmailsRetriever";

    ContactEmailsRetriever(Context context) {
        super(context, new String[]{ CommonDataKinds.Email.CONTENT_ITEM_TYPE });
    }

    @Override
    protected void setContactFields(ContactItem contactItem, Cursor cur) {

        // DATA2 is the email type code, mapped below to the library's own address type.
        int columnIndex = cur.getColumnIndex(CommonDataKinds.Email.DATA2);
        int data2 = cur.getInt(columnIndex);

        ContactEmailAddressType type;
        switch (data2) {
            case CommonDataKinds.Email.TYPE_HOME:
                type = ContactEmailAddressType.HOME;
                break;
            case CommonDataKinds.Email.TYPE_WORK:
                type = ContactEmailAddressType.WORK;
                break;
            case CommonDataKinds.Email.TYPE_MOBILE:
                type = ContactEmailAddressType.MOBILE;
                break;
            case CommonDataKinds.Email.TYPE_OTHER:
                type = ContactEmailAddressType.OTHER;
                break;

            // Any code not listed, the custom type included, maps to CUSTOM; the custom label
            // column is not read.
            default: // CommonDataKinds.Email.TYPE_CUSTOM:
                type = ContactEmailAddressType.CUSTOM;
                break;
        }

        // DATA1 is the address itself.
        columnIndex = cur.getColumnIndex(CommonDataKinds.Email.DATA1);
        String strdata1 = cur.getString(columnIndex);

        ContactEmail contactEmail = new ContactEmail(strdata1, type);
        contactItem.addEmailAddress(contactEmail);
    }
}
