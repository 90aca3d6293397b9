/*
 * Builds a ContactIMAddress for each instant-messaging row of the device contacts Data table and
 * adds it to its contact item, labelled with its protocol name.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

class ContactIMAddressRetriever extends ContactDataRetriever {
    public static final String TAG = "ContactIMAddressRetriever";
    ContactIMAddressRetriever(Context context) {
        super(context, new String[]{ CommonDataKinds.Im.CONTENT_ITEM_TYPE });
    }

    @Override
    protected void setContactFields(ContactItem contactItem, Cursor cur) {
        // DATA1 is the IM handle; DATA5 below is the protocol code.
        int columnIndex = cur.getColumnIndex(CommonDataKinds.Im.DATA1);
        String strdata1 = cur.getString(columnIndex);

        columnIndex = cur.getColumnIndex(CommonDataKinds.Im.DATA5);
        int data5 = cur.getInt(columnIndex);

        // Label of the predefined protocol
        String typeLabel = Resources.getSystem().getString(CommonDataKinds.Im.getProtocolLabelResource(data5));

        // Custom protocol: use the stored custom label instead
        if(data5 == CommonDataKinds.Im.PROTOCOL_CUSTOM)
        {
            // DATA6 holds the protocol name the user typed for a custom protocol.
            columnIndex = cur.getColumnIndex(CommonDataKinds.Im.DATA6);
            typeLabel= cur.getString(columnIndex);
        }

        ContactIMAddress contactIMAddress = new ContactIMAddress(strdata1, typeLabel);
        contactItem.addIMAddress(contactIMAddress);
    }
}
