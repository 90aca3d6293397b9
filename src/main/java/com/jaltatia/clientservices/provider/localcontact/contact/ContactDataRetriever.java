/*
 * Fills contact items that already exist from the device contacts Data table, for the MIME types
 * each subclass chooses. The constructor fixes those types and their IN clause, setContactIdFilter
 * optionally narrows the query to given contact ids, and fillFields runs the query and hands each
 * matching row to the subclass's setContactFields. Rows only update items already in the caller's
 * map and never add new ones.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import com.jaltatia.clientservices.client.Log;

import java.util.Arrays;
import java.util.Map;

abstract class ContactDataRetriever {
    /**
     * Contact ids to restrict the query to; null or empty means every contact whose rows match the
     * MIME types. It stays in effect for later fillFields calls until it is replaced.
     */
    private String[] contactIdFilter;
    private Context mContext;
    private String[] mContentItemTypes;
    /**
     * Built once from the MIME type count, e.g. two types give " IN(?,?)", and reused by every
     * query.
     */
    private String mContentItemTypesSectionWhereINPlaceHolders;
    private static final String TAG = "ContactDataRetriever";
    private static final String FILL_FIELDS_TAG = ".fillFields";
    public static final String SET_CONTACT_FIELDS_TAG = ".setContactFields";

    ContactDataRetriever(Context context, String[] mimeTypes) {
        mContext = context;
        mContentItemTypes = mimeTypes;
        mContentItemTypesSectionWhereINPlaceHolders = SqliteUtil.IN_BEG
                + makePlaceholders(mContentItemTypes.length) + SqliteUtil.IN_END;
    }

    void setContactIdFilter(String[] contactIdFilter) {
        this.contactIdFilter = contactIdFilter;
    }

    /**
     * additionalProjection must include every column the subclass's setContactFields reads, since
     * the cursor columns are looked up by name.
     */
    void fillFields(Map<String, ContactItem> contactIdToContactItemMap, String[] additionalProjection) {
        String sortOrder = null;

        final String[] INIT_PROJECTION = {
                CommonDataKinds.Event.CONTACT_ID
        };

        // Setup the base projection and where parameters.
        // Add the additional data specific to the subclass.
        String[] defaultProjection = new String[INIT_PROJECTION.length + additionalProjection.length];
        System.arraycopy(additionalProjection, 0, defaultProjection, 0, additionalProjection.length);
        System.arraycopy(INIT_PROJECTION, 0, defaultProjection, additionalProjection.length,
                INIT_PROJECTION.length);

        StringBuilder where = new StringBuilder();
        where.append(Data.MIMETYPE);
        where.append(mContentItemTypesSectionWhereINPlaceHolders);

        String[] whereParameters = mContentItemTypes;

        if (contactIdFilter != null && contactIdFilter.length > 0) {
            Log.d(TAG + FILL_FIELDS_TAG + ", buildContacts contactIdFilter.length = " + contactIdFilter.length);

            String CONTACT_ID = Data.CONTACT_ID;
            where.append(SqliteUtil.AND).append(CONTACT_ID);
            // A single id uses " = ?" instead of an IN list.
            if (contactIdFilter.length == 1) {
                where.append(SqliteUtil.EQUAL_TO_VALUE);
            } else {
                String placeholders = makeWithCachedPlaceholders(contactIdFilter.length);
                where.append(SqliteUtil.IN_BEG).append(placeholders).append(SqliteUtil.IN_END);
            }

            // Arguments must follow placeholder order, MIME types first and then ids: two types
            // and ids {"5","9"} give mimetype IN(?,?) AND contact_id IN(?,?) with args [type1,
            // type2, "5", "9"].
            whereParameters = new String[contactIdFilter.length + mContentItemTypes.length];

            System.arraycopy(mContentItemTypes, 0, whereParameters, 0, mContentItemTypes.length);
            System.arraycopy(contactIdFilter, 0, whereParameters, mContentItemTypes.length,
                    contactIdFilter.length);
        }

        String selection = where.toString();

        Log.d(TAG + FILL_FIELDS_TAG + ", whereStr: " + selection );
        Log.d(TAG + FILL_FIELDS_TAG + ", whereArgs: " + Arrays.toString(whereParameters));

        Uri uri = Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY,
                String.valueOf(ContactsContract.Directory.DEFAULT)).build();

        Cursor cur = mContext.getContentResolver().query(uri, defaultProjection, selection, whereParameters, sortOrder);
        // A null cursor leaves the map untouched.
        if (cur == null) {
            return;
        }

        final int contactIdColumn = cur
                .getColumnIndex(CommonDataKinds.Event.CONTACT_ID);

        try {
            while (cur.moveToNext()) {
                String tmpContactID = cur.getString(contactIdColumn);
                ContactItem contactItem = contactIdToContactItemMap.get(tmpContactID);
                // Rows for contacts that are not in the map are skipped.
                if (contactItem == null)
                {
                    continue;
                }
                setContactFields(contactItem, cur);
            }
        } finally {
            // Closed in finally so the cursor is released even if setContactFields throws.
            cur.close();
        }
    }

    /**
     * Called once per matching row, so a contact with several rows of one type gets several calls.
     */
    protected abstract void setContactFields(ContactItem contactItem, Cursor cur);

    /**
     * When size equals SQLITE_MAX_VARIABLE_NUMBER the precomputed string is reused; any other size
     * is built fresh.
     */
    public static String makeWithCachedPlaceholders(int size) {
        if (size == SqliteUtil.SQLITE_MAX_VARIABLE_NUMBER) {
            return SqliteUtil.SQLITE_MAX_SIZE_PLACE_HOLDER;
        } else {
            return makePlaceholders(size);
        }
    }

    public static String makePlaceholders(int len) {
        // Capacity len*2-1 fits exactly: len 3 gives "?,?,?", five characters.
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    public static class SqliteUtil {
        public static final String AND = " AND ";
        public static final String IN_BEG = " IN(";
        public static final String IN_END = ")";
        public static final String EQUAL_TO_VALUE = " = ?";
        public static final int SQLITE_MAX_VARIABLE_NUMBER = 997;
        public static final String SQLITE_MAX_SIZE_PLACE_HOLDER = ContactDataRetriever.makePlaceholders(SQLITE_MAX_VARIABLE_NUMBER);
    }
}
