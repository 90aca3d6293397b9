/*
 * Reads phone rows of local contacts: the superclass is given the Phone item type, and for each
 * cursor row the Android phone type is folded into the smaller ContactPhoneNumberType set before a
 * ContactPhone is added to the contact item.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

class ContactPhonesRetriever extends ContactDataRetriever {

    ContactPhonesRetriever(Context context) {
        super(context, new String[]{ Phone.CONTENT_ITEM_TYPE });
    }

    @Override
    protected void setContactFields(ContactItem contactItem, Cursor cur) {
        ContactPhoneNumberType type;
        // Several Android types share one value: TYPE_WORK_MOBILE becomes MOBILE and
        // TYPE_OTHER_FAX becomes FAX, while any code not listed, custom types included, falls to
        // OTHER.
        switch (cur.getInt(cur.getColumnIndex(Phone.TYPE))) {
            case Phone.TYPE_HOME:
                type = ContactPhoneNumberType.HOME;
                break;
            case Phone.TYPE_WORK:
                type = ContactPhoneNumberType.WORK;
                break;
            case Phone.TYPE_MOBILE:
            case Phone.TYPE_WORK_MOBILE:
                type = ContactPhoneNumberType.MOBILE;
                break;
            case Phone.TYPE_FAX_HOME:
            case Phone.TYPE_FAX_WORK:
            case Phone.TYPE_OTHER_FAX:
                type = ContactPhoneNumberType.FAX;
                break;
            case Phone.TYPE_PAGER:
            case Phone.TYPE_WORK_PAGER:
                type = ContactPhoneNumberType.PAGER;
                break;
            default:
                type = ContactPhoneNumberType.OTHER;
                break;
        }
        // IS_PRIMARY is stored as an integer, so any non-zero value counts as primary.
        contactItem.addPhone(new ContactPhone(cur.getString(cur.getColumnIndex(Phone.NUMBER)), type,
                cur.getString(cur.getColumnIndex(Phone.LABEL)),
                cur.getInt(cur.getColumnIndex(Phone.IS_PRIMARY)) != 0));
    }
}
