/*
 * Copies organization and manager details into contact items from Data rows of both the
 * organization and relation MIME types. Both kinds of row reach the same callback, so each call
 * checks the row itself to decide which fields to set.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

class ContactDepartmentRetriever extends ContactDataRetriever {
    private static final String TAG = "ContactDepartmentRetriever";

    ContactDepartmentRetriever(Context context) {
        super(context,
                new String[]{ CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                        CommonDataKinds.Relation.CONTENT_ITEM_TYPE });
    }

    @Override
    protected void setContactFields(ContactItem contactItem, Cursor cur) {

        // DATA2 is the type column for both kinds of row; it is compared to the relation manager
        // type below.
        int columnIndex = cur.getColumnIndex(CommonDataKinds.Organization.DATA2);
        int data2 = cur.getInt(columnIndex);

        columnIndex = cur.getColumnIndex(CommonDataKinds.Organization.DATA4);
        String strtitle = cur.getString(columnIndex);
        // DATA4 is the title; without it, company and department are not set from this row.
        if (strtitle != null) {
            columnIndex = cur.getColumnIndex(CommonDataKinds.Organization.DATA1);
            String strcompany = cur.getString(columnIndex);

            columnIndex = cur.getColumnIndex(CommonDataKinds.Organization.DATA5);
            String strdepartment = cur.getString(columnIndex);
            // A missing department becomes an empty string, while a missing company is passed on
            // as null.
            if (strdepartment == null) {
                strdepartment = "";
            }

            contactItem.setTitle(strtitle);
            contactItem.setCompany(strcompany);
            contactItem.setDepartment(strdepartment);
        }

        // For a manager relation, DATA1 holds the related person's name.
        if (data2 == CommonDataKinds.Relation.TYPE_MANAGER) {
            columnIndex = cur.getColumnIndex(CommonDataKinds.Relation.DATA1);
            String strmanager = cur.getString(columnIndex);
            contactItem.setManager(strmanager);
        }
    }
}
