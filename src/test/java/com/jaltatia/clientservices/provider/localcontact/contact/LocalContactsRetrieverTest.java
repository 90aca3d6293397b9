/*
 * Tests LocalContactsRetriever under Robolectric against a fake contacts provider registered for
 * the contacts authority. setUp fills three static row lists (contacts, raw_contacts and data)
 * with two contacts: Alice, who has every kind of data row and a thumbnail, and Bob, who has one
 * phone and no photo. NativeOutputs subclasses the retriever and overrides its native-core hooks
 * so each delivered list or picture lands in a queue. Delivery may come from another thread, so
 * tests poll those queues with a 5-second timeout. The change test waits until the retriever's
 * content observer is registered before editing rows and calling notifyChange, and tearDown
 * unregisters that observer.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalContactsRetrieverTest {

    /** Contacts provider serving the contacts, raw_contacts and data tables from row maps. */
    public static class FakeContactsProvider extends ContentProvider {
        /**
         * Static so that every provider instance and the test code see the same rows; setUp clears
         * them because they outlive each test. CopyOnWriteArrayList lets query iterate a snapshot
         * while the test thread edits rows without a ConcurrentModificationException.
         */
        static final List<Map<String, Object>> CONTACTS = new CopyOnWriteArrayList<>();
        static final List<Map<String, Object>> RAW = new CopyOnWriteArrayList<>();
        static final List<Map<String, Object>> DATA = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Picks the table by the first path segment: "contacts" gives CONTACTS, "data" gives DATA,
         * anything else gives RAW. Each row is then tested by the first rule that applies: an id
         * segment in the path, the data-table mimetype rule, an _id list in args, a "column =
         * value" selection, or else match everything.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> segments = uri.getPathSegments();
            // Null args become an empty list so the contains checks below need no null test.
            List<String> argList = args == null ? new ArrayList<>() : Arrays.asList(args);
            List<Map<String, Object>> rows = segments.get(0).equals("contacts") ? CONTACTS
                    : segments.get(0).equals("data") ? DATA : RAW;
            // Columns come from the caller's projection; a column a row lacks is returned as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                boolean match;
                // A path such as data/100 matches the row whose _id is the string "100", which is
                // how Alice's photo_thumb_uri reaches the THUMB row.
                if (segments.size() > 1) {
                    match = segments.get(1).equals(row.get("_id"));
                } else if (rows == DATA) {
                    // A data row matches when its mimetype is among args. If the selection text
                    // mentions contact_id, its contact_id must also be among args; the rest of the
                    // selection text is ignored.
                    match = argList.contains(row.get("mimetype"))
                            && (!selection.contains("contact_id") || argList.contains(row.get("contact_id")));
                } else if (args != null) {
                    // For contacts or raw_contacts queries with args, the args are treated as a
                    // list of wanted _id values.
                    match = argList.contains(row.get("_id"));
                } else if (selection.matches("(?i)(_id|contact_id) = .*")) {
                    String[] parts = selection.split(" = ");
                    match = parts[1].equals(row.get(parts[0].toLowerCase()));
                } else {
                    match = true;
                }
                if (match) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Copies values by column name so the cursor follows the projection's
                        // order.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /**
         * Only query is used; the write methods and getType return null or 0 and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Captures what LocalContactsRetriever hands to the native core. */
    static class NativeOutputs extends LocalContactsRetriever {
        /**
         * Each queue gets one entry per call from the retriever, so a test's poll takes exactly
         * one delivery.
         */
        final BlockingQueue<List<ContactItem>> all = new LinkedBlockingQueue<>();
        final BlockingQueue<List<ContactItem>> added = new LinkedBlockingQueue<>();
        final BlockingQueue<List<ContactItem>> updated = new LinkedBlockingQueue<>();
        final BlockingQueue<List<ContactItem>> removed = new LinkedBlockingQueue<>();
        /**
         * Each entry is {contactId, picture, callRequest}; picture may be null.
         */
        final BlockingQueue<Object[]> pictures = new LinkedBlockingQueue<>();

        @Override
        void onAllContactsRetrieved(List<ContactItem> contacts) {
            all.add(contacts);
        }

        @Override
        void contactsAdded(List<ContactItem> contacts) {
            added.add(contacts);
        }

        @Override
        void contactsUpdated(List<ContactItem> contacts) {
            updated.add(contacts);
        }

        @Override
        void contactsRemoved(List<ContactItem> contacts) {
            removed.add(contacts);
        }

        @Override
        void contactsPictureRetrieved(long contactId, byte[] picture, long callRequest) {
            // The long ids are boxed to Long here, which is why the test compares them with 1L and
            // 7L.
            pictures.add(new Object[]{contactId, picture, callRequest});
        }
    }

    /**
     * Stored in data15 of the data row with _id "100" and expected back as contact 1's picture.
     */
    private static final byte[] THUMB = {1, 2, 3};
    /**
     * JUnit creates a new test instance per method, so each test starts with empty queues.
     */
    private final NativeOutputs core = new NativeOutputs();
    private ContentResolver resolver;

    /**
     * Reads alternating key/value arguments; an odd count throws ArrayIndexOutOfBoundsException,
     * and a repeated key keeps its last value.
     */
    private static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * Each contact gets one raw_contacts row carrying its version; raising that version is how a
     * test marks the contact as changed. The lookup key "key" plus id leads to the expected lookup
     * uri ".../lookup/key1/1".
     */
    private static void addContact(String id, String name, String version, String thumbUri) {
        FakeContactsProvider.CONTACTS.add(row("_id", id, "lookup", "key" + id, "display_name", name,
                "starred", "1", "photo_thumb_uri", thumbUri));
        FakeContactsProvider.RAW.add(row("contact_id", id, "version", version));
    }

    /**
     * contact_id and mimetype are put after the key/value pairs, so they override any pair with
     * the same key.
     */
    private static void addData(String contactId, String mimeType, Object... keyValues) {
        Map<String, Object> row = row(keyValues);
        row.put("contact_id", contactId);
        row.put("mimetype", mimeType);
        FakeContactsProvider.DATA.add(row);
    }

    /**
     * Clears the shared rows before registering the provider so earlier tests leave nothing
     * behind. App.set must come before App.getContext supplies the resolver.
     */
    @Before
    public void setUp() {
        App.set(RuntimeEnvironment.getApplication());
        FakeContactsProvider.CONTACTS.clear();
        FakeContactsProvider.RAW.clear();
        FakeContactsProvider.DATA.clear();
        Robolectric.buildContentProvider(FakeContactsProvider.class).create(ContactsContract.AUTHORITY);
        resolver = App.getContext().getContentResolver();

        addContact("1", "Alice Smith", "1", "content://com.android.contacts/data/100");
        addData("1", CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data2", "Alice", "data3", "Smith");
        addData("1", CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, "data1", "Al");
        addData("1", CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "data4", "1 Main St", "data7", "Springfield",
                "data8", "IL", "data9", "62701", "data10", "USA");
        addData("1", CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "data1", "Acme", "data4", "Engineer", "data5", "R&D",
                "data2", "1");
        addData("1", CommonDataKinds.Relation.CONTENT_ITEM_TYPE, "data1", "Boss", "data2",
                String.valueOf(CommonDataKinds.Relation.TYPE_MANAGER));
        addData("1", CommonDataKinds.Email.CONTENT_ITEM_TYPE, "data1", "alice@example.com", "data2",
                String.valueOf(CommonDataKinds.Email.TYPE_WORK));
        // is_primary "1" is expected to come out as isPrimary true on the mobile number.
        addData("1", CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "+1 555 0100", "data2",
                String.valueOf(CommonDataKinds.Phone.TYPE_MOBILE), "is_primary", "1");
        // TYPE_CALLBACK is expected to come out as ContactPhoneNumberType.OTHER.
        addData("1", CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "+1 555 0199", "data2",
                String.valueOf(CommonDataKinds.Phone.TYPE_CALLBACK), "is_primary", "0");
        addData("1", CommonDataKinds.Note.CONTENT_ITEM_TYPE, "data1", "first note");
        // A custom IM protocol with label "Chat" in data6 is expected to appear as the IM
        // address's typeLabel.
        addData("1", CommonDataKinds.Im.CONTENT_ITEM_TYPE, "data1", "alice@chat", "data5",
                String.valueOf(CommonDataKinds.Im.PROTOCOL_CUSTOM), "data6", "Chat");
        // This row has no mimetype or contact_id, so mimetype queries never return it; only the
        // data/100 path reaches it.
        FakeContactsProvider.DATA.add(row("_id", "100", "data15", THUMB));
        // Bob's null thumbnail uri is expected to give hasPhoto false and a null picture.
        addContact("2", "Bob", "4", null);
        addData("2", CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "200", "data2",
                String.valueOf(CommonDataKinds.Phone.TYPE_HOME));
    }

    @After
    public void tearDown() {
        // Removes the observer that loadLocalContacts registers so it does not outlive the test;
        // App.release then clears the App set in setUp.
        core.unregisterObserver();
        App.release();
    }

    /**
     * poll returns null on timeout, so the assertNotNull makes a missing delivery fail here.
     * Duplicate ids keep the last contact.
     */
    private static Map<String, ContactItem> byId(List<ContactItem> contacts) {
        assertNotNull(contacts);
        Map<String, ContactItem> map = new HashMap<>();
        for (ContactItem contact : contacts) {
            map.put(contact.id, contact);
        }
        return map;
    }

    /**
     * Waits up to 5 seconds for the full list, then up to 100 × 50 ms = 5 seconds more for an
     * observer on Contacts.CONTENT_URI. Registration may follow delivery, and a notifyChange sent
     * before it would go unheard. Returns null if no list arrived.
     */
    private List<ContactItem> loadAndAwaitObserver() throws InterruptedException {
        core.loadLocalContacts();
        List<ContactItem> contacts = core.all.poll(5, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && shadowOf(resolver).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return contacts;
    }

    /**
     * Checks how each data kind maps onto ContactItem fields, then that exactly one observer is
     * registered and unregisterObserver removes it.
     */
    @Test
    public void loadLocalContactsHandsEveryContactToNativeThenWatchesProvider() throws Exception {
        Map<String, ContactItem> contacts = byId(loadAndAwaitObserver());

        assertEquals(2, contacts.size());
        ContactItem alice = contacts.get("1");
        assertEquals("Alice Smith", alice.displayName);
        assertEquals("content://com.android.contacts/contacts/lookup/key1/1", alice.lookUpUri);
        assertTrue(alice.favorite);
        assertTrue(alice.hasPhoto);
        assertEquals(Arrays.asList("Alice", "Smith", "Al"), Arrays.asList(alice.firstName, alice.lastName, alice.alias));
        assertEquals(Arrays.asList("1 Main St", "Springfield", "IL", "62701", "USA"),
                Arrays.asList(alice.street, alice.city, alice.state, alice.postalCode, alice.country));
        assertEquals(Arrays.asList("Engineer", "Acme", "R&D", "Boss", "first note"),
                Arrays.asList(alice.title, alice.company, alice.department, alice.manager, alice.notes));
        assertEquals("alice@example.com", alice.emailAddresses.get(0).address);
        assertEquals(ContactEmailAddressType.WORK, alice.emailAddresses.get(0).type);
        assertEquals(2, alice.phones.size());
        // The test does not assume any order for the phones, so it picks the mobile number by its
        // text.
        ContactPhone mobile = alice.phones.get(0).number.equals("+1 555 0100") ? alice.phones.get(0) : alice.phones.get(1);
        ContactPhone callback = alice.phones.get(0) == mobile ? alice.phones.get(1) : alice.phones.get(0);
        assertEquals(ContactPhoneNumberType.MOBILE, mobile.type);
        assertTrue(mobile.isPrimary);
        assertEquals(ContactPhoneNumberType.OTHER, callback.type);
        assertEquals("alice@chat", alice.imAddresses.get(0).address);
        assertEquals("Chat", alice.imAddresses.get(0).typeLabel);
        ContactItem bob = contacts.get("2");
        assertFalse(bob.hasPhoto);
        assertEquals(ContactPhoneNumberType.HOME, bob.phones.get(0).type);
        assertTrue(bob.emailAddresses.isEmpty());

        assertEquals(1, shadowOf(resolver).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
        core.unregisterObserver();
        assertTrue(shadowOf(resolver).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
    }

    /**
     * After loading, Alice's raw version goes from 1 to 2 and her note changes, Bob's rows are
     * removed and Carol is added. One notifyChange must then yield one removed list, one added
     * list and one updated list.
     */
    @Test
    public void providerChangesReachNativeAsAddedUpdatedAndRemovedContacts() throws Exception {
        loadAndAwaitObserver();

        // Index 0 is Alice's raw row because setUp adds Alice before Bob.
        FakeContactsProvider.RAW.get(0).put("version", "2");
        FakeContactsProvider.DATA.stream().filter(r -> "first note".equals(r.get("data1"))).forEach(r -> r.put("data1", "new note"));
        // Index 1 in both CONTACTS and RAW is Bob, who is expected back as the single removed
        // contact with id "2".
        FakeContactsProvider.CONTACTS.remove(1);
        FakeContactsProvider.RAW.remove(1);
        addContact("3", "Carol", "1", null);
        resolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null);

        List<ContactItem> removed = core.removed.poll(5, TimeUnit.SECONDS);
        assertEquals(1, removed.size());
        assertEquals("2", removed.get(0).id);
        ContactItem added = byId(core.added.poll(5, TimeUnit.SECONDS)).get("3");
        assertEquals("Carol", added.displayName);
        Map<String, ContactItem> updated = byId(core.updated.poll(5, TimeUnit.SECONDS));
        // Only Alice counts as updated; the newly added Carol must not appear here.
        assertEquals(1, updated.size());
        assertEquals("new note", updated.get("1").notes);
    }

    /**
     * The call request id passes through unchanged (7, then 8). Contact 1's thumbnail uri resolves
     * to the THUMB bytes, and contact 2, with no thumbnail, gets null.
     */
    @Test
    public void startRetrievePictureAnswersPhotoBytesOrNull() throws Exception {
        core.startRetrievePicture(1, "+1 555 0100", 7);
        Object[] answer = core.pictures.poll(5, TimeUnit.SECONDS);
        assertEquals(1L, answer[0]);
        assertArrayEquals(THUMB, (byte[]) answer[1]);
        assertEquals(7L, answer[2]);

        core.startRetrievePicture(2, "200", 8);
        answer = core.pictures.poll(5, TimeUnit.SECONDS);
        assertEquals(2L, answer[0]);
        assertNull(answer[1]);
        assertEquals(8L, answer[2]);
    }
}
