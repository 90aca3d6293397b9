/*
 * Fills a contact's alias from nickname data rows, the only item type it registers with the base
 * class.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

class ContactAliasRetriever extends ContactDataRetriever {

    ContactAliasRetriever(Context context) {
        super(context, new String[]{ CommonDataKinds.Nickname.CONTENT_ITEM_TYPE });
    }

    @Override
    protected void setContactFields(ContactItem contactItem, Cursor cur) {
        // setAlias replaces the value, so when there are several nickname rows the last one wins.
        contactItem.setAlias(cur.getString(cur.getColumnIndex(CommonDataKinds.Nickname.NAME)));
    }
}
